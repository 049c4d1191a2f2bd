/*
 * Sends the app's requests to the back-end server from a single lazily created instance, with each
 * public method wrapping one endpoint. Each method fills a fresh HashMap of string parameters, in
 * most cases starting with the session token that App holds at that moment, appends a path to
 * NetworkConstants.HOUGE_URL, and hands the map, the caller's Handler and the SUCCESS and FAILED
 * codes to a new NetRequest. Lookups call get and changes call post, each with a callback that
 * turns the reply's resultCode into the success value: a Gson-built bean or list, the raw text, a
 * JSONObject, or a fixed true. loginSend has to succeed before the token-bearing calls, because it
 * is what puts the token into App.
 */
package com.privavo.tsf.common.data.mode.userModule;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.data.mode.NetRequest;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.data.mode.UserPrivacyHougeModule;
import com.privavo.tsf.common.data.mode.VolleyModule;
import com.privavo.tsf.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsf.common.utils.GSONUtils;
import com.privavo.tsf.module.main.bean.BankBean;
import com.privavo.tsf.module.main.bean.BucketStatisticsBean;
import com.privavo.tsf.module.main.bean.BucketStatisticsDetailsBean;
import com.privavo.tsf.module.main.bean.CardBean;
import com.privavo.tsf.module.main.bean.ChildBean;
import com.privavo.tsf.module.main.bean.ClassificationSetBean;
import com.privavo.tsf.module.main.bean.DistributorBean;
import com.privavo.tsf.module.main.bean.DynamicCommentBean;
import com.privavo.tsf.module.main.bean.EndorsedBean;
import com.privavo.tsf.module.main.bean.EvaluateListBean;
import com.privavo.tsf.module.main.bean.GoodsStatisticsBean;
import com.privavo.tsf.module.main.bean.LessonBean;
import com.privavo.tsf.module.main.bean.LessonDetailBean;
import com.privavo.tsf.module.main.bean.ManagerInfoBean;
import com.privavo.tsf.module.main.bean.MineMoneyDetailBean;
import com.privavo.tsf.module.main.bean.NoticeBean;
import com.privavo.tsf.module.main.bean.OrderFindBean;
import com.privavo.tsf.module.main.bean.OrderStatisticsBean;
import com.privavo.tsf.module.main.bean.OrderStatisticsDetailsBean;
import com.privavo.tsf.module.main.bean.OutProductBean;
import com.privavo.tsf.module.main.bean.PersonRechargeListBean;
import com.privavo.tsf.module.main.bean.PersonStatisticsBean;
import com.privavo.tsf.module.main.bean.ProductsBean;
import com.privavo.tsf.module.main.bean.RegionBean;
import com.privavo.tsf.module.main.bean.ShopListBean;
import com.privavo.tsf.module.main.bean.StoreroomBean;
import com.privavo.tsf.module.main.bean.WaitMoneyBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static com.privavo.tsf.common.base.BaseAppCompatTimeActivity.FAILED;
import static com.privavo.tsf.common.base.BaseAppCompatTimeActivity.SUCCESS;

/**
 * Apart from the shared instance, no state lives in this class: every method builds its own map,
 * callback and NetRequest, so two calls never share request data. All methods return void; the
 * caller's Handler, passed on with SUCCESS and FAILED, is the route shown here by which an outcome
 * leaves these methods.
 */
public class UserModule extends VolleyModule {

    /**
     * The one shared instance. getInstance creates it on first use and nothing here ever sets it
     * back to null, so it stays for as long as the class is loaded.
     */
    private static UserModule instance;

    public static UserModule getInstance() {
        // On the first call instance is still null, so a new UserModule is made and stored; every
        // later call skips the branch and returns that same object.
        if (instance == null) {
            instance = new UserModule();
        }
        return instance;
    }

    //检测是否有新的版本
    public void checkVersion(Handler handler, int versionCode) {
        // versionCode goes over as its decimal text, so 27 becomes "27", and projectType is always
        // "1". No token is added, so this request does not depend on App's token having been set.
        HashMap<String, String> map = new HashMap<>();
        map.put("versionCode", String.valueOf(versionCode));
        map.put("projectType", "1");
        String url = NetworkConstants.HOUGE_URL + "version/check.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // optJSONObject returns null instead of throwing when resultCode is missing, is
                // JSON null, or holds a string, number or array, so any of those replies gives a
                // null success value rather than a JSONException.
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    //检测是否有新的版本
    public void checkVersionLogin(Handler handler, int versionCode) {
        // Sends the same two parameters to the same version/check.do endpoint as checkVersion and
        // reads the reply the same way.
        HashMap<String, String> map = new HashMap<>();
        map.put("versionCode", String.valueOf(versionCode));
        map.put("projectType", "1");
        String url = NetworkConstants.HOUGE_URL + "version/check.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 登录
     *
     * @param handler  处理器
     * @param userName 用户名
     * @param password 密码
     */
    public void loginSend(final Handler handler, String userName, String password) {
        // userName and password are put in exactly as given. No token is added, since the session
        // token is what this call obtains.
        HashMap<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);
        String url = NetworkConstants.HOUGE_URL + "manager/login.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // getString throws JSONException when resultCode is absent, which leaves onSuccess
                // before anything below runs, so a reply without resultCode stores nothing and
                // leaves App's token as it was. On Android getString also returns a nested object
                // as its JSON text, which is what parseJson then maps onto UserHougePrivacy.
                UserHougePrivacy hougePrivacy = GSONUtils.parseJson(UserHougePrivacy.class, jsonObject.getString("resultCode"));
                // A new UserPrivacyHougeModule bound to the caller's Handler is made for each
                // login. save receives name, picture and token in that order, and Load is called
                // only after save, so whatever Load reads comes after the new values were written.
                UserPrivacyHougeModule userPrivacyHougeModule = new UserPrivacyHougeModule(handler);
                userPrivacyHougeModule.save(hougePrivacy.getName(), hougePrivacy.getPic(), hougePrivacy.getToken());
                userPrivacyHougeModule.Load();
                // Most other methods read App.getInstance().getToken() at the moment they build
                // their map, so only requests built after this line carry the new token; a request
                // started before login finishes still goes out with whatever App held then.
                App.getInstance().setToken(hougePrivacy.getToken());
                // The parsed object itself is the success value, so the caller gets name, picture
                // and token straight from the reply without reading storage again.
                return hougePrivacy;
            }
        });

    }

    /**
     * 获取用户信息
     *
     * @param handler
     */
    public void getUserInfo(final Handler handler) {
        // The token is read when this method runs, not when the request is sent, so calling it
        // before loginSend has completed sends App's previous value.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        String url = NetworkConstants.HOUGE_URL + "manager/getUser.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // Parses into the same UserHougePrivacy type as loginSend, but nothing is saved
                // and App's token is not touched here, even if the reply carries a token.
                return GSONUtils.parseJson(UserHougePrivacy.class, jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 退出登录
     *
     * @param handler
     */
    public void logout(Handler handler) {
        HashMap<String, String> map = new HashMap<>();
        // The current token is sent so the server can tell which session ends. This method leaves
        // App's token and the values loginSend saved as they are; they stay until other code
        // changes them.
        map.put("token", App.getInstance().getToken());
        String url = NetworkConstants.HOUGE_URL + "manager/exit.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 获取图片token
     *
     * @param handler
     */
    public void getToken(Handler handler) {
        // The parameter map stays empty: neither the session token nor any other value is sent.
        HashMap<String, String> map = new HashMap<>();
        String url = NetworkConstants.HOUGE_URL + "manager/getImgToken.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // resultCode is read as text and then parsed again into a JSONObject, which works
                // both when the server nests an object and when it sends a JSON-encoded string; if
                // that text is not a JSON object, the JSONObject constructor throws JSONException.
                JSONObject json = new JSONObject(jsonObject.getString("resultCode"));
                // The success value is the token field of that object as a String. It is not
                // stored anywhere, so the caller must keep it, and it has nothing to do with App's
                // session token.
                return json.getString("token");
            }
        });
    }

    /**
     * 修改密码
     *
     * @param handler
     */
    public void updatePassword(Handler handler, String oldpassword, String newpassword) {
        HashMap<String, String> map = new HashMap<>();
        // Both passwords go through as given, after the current token. Nothing here checks that
        // they differ or are non-empty, so such checks have to happen before the call.
        map.put("token", App.getInstance().getToken());
        map.put("oldpassword", oldpassword);
        map.put("newpassword", newpassword);
        String url = NetworkConstants.HOUGE_URL + "manager/updatePassword.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // The success value is resultCode as a JSONObject, or null when resultCode is not
                // an object. App's token is not changed by this method.
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 修改品牌信息
     *
     * @param handler
     */
    public void updateBrandInfo(Handler handler, String name, String pic,
                                String legalMan, String legalPhone,
                                String legalWx, String address, String mainProducts, String lng, String lat) {
        // All nine caller values are put in unchanged. HashMap accepts null values, so a null
        // argument becomes a null entry, and how it is sent is up to NetRequest.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("name", name);
        map.put("pic", pic); //logo
        map.put("legalMan", legalMan);
        map.put("legalPhone", legalPhone);
        map.put("legalWx", legalWx);
        map.put("address", address);
        map.put("mainProducts", mainProducts);

        // Longitude and latitude travel as strings, so their precision is whatever the caller
        // produced: "116.40" is sent as "116.40", not reformatted.
        map.put("lng", lng);
        map.put("lat", lat);


        // Every brand field goes to manager/updateManager.do in one post, so changing any one of
        // them means sending the full set again.
        String url = NetworkConstants.HOUGE_URL + "manager/updateManager.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 获取课程列表
     *
     * @param handler
     * @param pageNumber
     * @param pageSize
     */
    public void getLessonList(final Handler handler, int pageNumber, int pageSize) {
        // Page values become decimal text, so pageNumber 2 and pageSize 20 go out as "2" and "20".
        // There is no range check, so zero or negative values are sent as they are. No token is
        // added.
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.HOUGE_URL + "lesson/list.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // The anonymous TypeToken subclass keeps the generic type List<LessonBean>
                // available at run time, which Gson needs to build LessonBean elements rather than
                // untyped maps. optString does not throw when resultCode is missing, so that case
                // goes on to GSONUtils.parseJson instead of failing here.
                return GSONUtils.parseJson(new TypeToken<List<LessonBean>>() {
                        }.getType(),
                        jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 获取课程详情
     *
     * @param handler
     * @param lessonId 课程id
     */
    public void getLessonDetail(Handler handler, String lessonId) {
        HashMap<String, String> map = new HashMap<>();
        // lessonId is the only parameter; no token is sent.
        map.put("lessonId", lessonId);
        String url = NetworkConstants.HOUGE_URL + "lesson/detail.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // Builds one LessonDetailBean rather than a list. Because getString is used, a
                // missing resultCode ends in a JSONException here, unlike the list lookups that
                // use optString.
                return GSONUtils.parseJson(LessonDetailBean.class, jsonObject.getString("resultCode"));
            }
        });

    }

    /**
     * 产品列表
     *
     * @param handler
     */
    public void productList(Handler handler, int pageNumber, int pageSize, String typeId) {
        HashMap<String, String> map = new HashMap<>();
        // The token comes first, then paging, a fixed type and the caller's typeId.
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        // type is always "0" in this method; a caller can only choose typeId and the page.
        map.put("type", "0");
        map.put("typeId", typeId);
        String url = NetworkConstants.HOUGE_URL + "product/list.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // No paging state is kept here: each call fetches the one page it is asked for,
                // and the caller has to track pageNumber between calls.
                return GSONUtils.parseJson(new TypeToken<List<ProductsBean>>() {
                        }.getType(),
                        jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 获取产品种类
     *
     * @param handler
     */
    public void getProductTypeList(Handler handler) {
        HashMap<String, String> map = new HashMap<>();
        // Only the token is sent and there is no paging, so the whole type list arrives in one
        // List<ClassificationSetBean>.
        map.put("token", App.getInstance().getToken());
        String url = NetworkConstants.HOUGE_URL + "productType/list.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<ClassificationSetBean>>() {
                        }.getType(),
                        jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 添加产品种类
     *
     * @param handler
     */
    public void addProductType(Handler handler, String typeId, String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        // typeId and name are both posted to productType/add.do; the method does not check whether
        // typeId is set, so an empty or null id goes through as well.
        map.put("typeId", typeId);
        map.put("name", name);
        String url = NetworkConstants.HOUGE_URL + "productType/add.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 删除产品种类
     *
     * @param handler
     */
    public void deleteProductType(Handler handler, String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        // The type is identified by the id key, while deleteProduct uses productId, so each key
        // has to match its endpoint.
        map.put("id", id);
        String url = NetworkConstants.HOUGE_URL + "productType/del.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 删除产品
     *
     * @param handler
     */
    public void deleteProduct(Handler handler, String productId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        // The success value is resultCode through optJSONObject, which is null whenever the server
        // sends anything other than an object there, so a null value by itself does not mean the
        // deletion failed.
        map.put("productId", productId);
        String url = NetworkConstants.HOUGE_URL + "product/del.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 添加产品
     *
     * @param handler
     */
    public void addProduct(Handler handler, String productId, String typeId, String name,
                           String pic, String spec, String price, String productPic, String describes, String adCodes) {
        // Ten entries are built: the token and the nine caller values, productId included, so one
        // post carries both the identifier and all product fields.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("productId", productId);
        map.put("typeId", typeId);
        map.put("name", name);
        // pic and productPic are separate keys, so each image string has to go to its own
        // parameter.
        map.put("pic", pic);
        map.put("spec", spec);
        map.put("price", price);
        map.put("productPic", productPic);
        map.put("describes", describes);
        // adCodes is passed through as one string; this method does no splitting or joining of it.
        map.put("adCodes", adCodes);
        String url = NetworkConstants.HOUGE_URL + "product/add.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 修改推广设置
     *
     * @param handler
     */
    public void updateExtension(Handler handler, String clickFee, String yjPercent) {
        HashMap<String, String> map = new HashMap<>();
        // clickFee and yjPercent are sent as strings, so "0.5" goes out as "0.5"; any check that
        // they are numbers belongs before the call.
        map.put("token", App.getInstance().getToken());
        map.put("clickFee", clickFee);
        map.put("yjPercent", yjPercent);
        String url = NetworkConstants.HOUGE_URL + "manager/updateExtension.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // Returns true whatever resultCode holds, because the response body is never read.
                // updateFreight, updateCardNo, updateOpenId, the withdrawal, recharge and refund
                // calls, deleteShop, deleteKeyWords and updateEndDate behave the same way.
                return true;
            }
        });
    }

    /**
     * 修改个人中心顶部轮播图
     *
     * @param handler
     * @param busPics
     */
    public void addManagerCart(Handler handler, String busPics) {
        // busPics is posted as one string to manager/addCart.do; the method does not split it.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("busPics", busPics);
        String url = NetworkConstants.HOUGE_URL + "manager/addCart.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 添加企业图片
     *
     * @param handler
     */
    public void addCompanypics(Handler handler, String companyPics) {
        // Same shape as addManagerCart, but with the companyPics key and manager/addCompanyPics.do
        // as the path.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("companyPics", companyPics);
        String url = NetworkConstants.HOUGE_URL + "manager/addCompanyPics.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 修改运费规则
     *
     * @param handler
     */
    public void updateFreight(Handler handler, String fullMoney, String freight) {
        // fullMoney and freight are sent as given, for example "50" and "5"; the method neither
        // compares them nor checks that they parse as numbers.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("fullMoney", fullMoney);
        map.put("freight", freight);
        String url = NetworkConstants.HOUGE_URL + "manager/updateFreight.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return true;
            }
        });
    }

    /**
     * 获取用户列表
     *
     * @param handler
     */
    public void getManagerUserList(Handler handler, int pageNumber, int pageSize, String keyWords) {
        // keyWords is put in even when it is null or empty, so leaving the filter unset still
        // sends the key.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("keyWords", keyWords);
        String url = NetworkConstants.HOUGE_URL + "managerUser/list.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // The list elements are CardBean, the same type getWaitManagerUserList produces,
                // so both results can be handled by the same code.
                return GSONUtils.parseJson(new TypeToken<List<CardBean>>() {
                        }.getType(),
                        jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 获取待定列表
     */
    public void getWaitManagerUserList(Handler handler, int pageNumber, int pageSize, String keyWords) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("keyWords", keyWords);
        // Takes the same four values as getManagerUserList; only the path,
        // managerUser/waitList.do, differs.
        String url = NetworkConstants.HOUGE_URL + "managerUser/waitList.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<CardBean>>() {
                        }.getType(),
                        jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 获取推荐列表
     */
    public void getEndorsedList(final Handler handler, int pageNumber, int pageSize, String uid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        // uid is sent next to the token and paging values, and each page is parsed into
        // List<EndorsedBean>.
        map.put("uid", uid);
        String url = NetworkConstants.HOUGE_URL + "managerUser/endorsedList.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<EndorsedBean>>() {
                        }.getType(),
                        jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 同意用户访问
     */
    public void addUserManagerUser(Handler handler, String uid) {
        // Posts only the token and uid, and the success value is resultCode as a JSONObject or
        // null.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("uid", uid);
        String url = NetworkConstants.HOUGE_URL + "managerUser/addUser.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 删除用户
     */
    public void deleteManagerUser(Handler handler, String muId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        // This call takes muId where addUserManagerUser takes uid, so the value passed here has to
        // be the one this endpoint expects.
        map.put("muId", muId);
        String url = NetworkConstants.HOUGE_URL + "managerUser/del.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 查询订单列表
     */
    public void getOrderFindList(Handler handler, int pageNumber, int pageSize, String keyWords, String startDate, String endDate, String status, String houseId) {
        // The token plus seven caller values go into one get: page number and size, keyWords, the
        // two dates, status and houseId. Each is put in even when null, so an unset filter still
        // appears in the map.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("keyWords", keyWords);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        // status and houseId are plain strings chosen by the caller; nothing here checks them.
        map.put("status", status);
        map.put("houseId", houseId);
        String url = NetworkConstants.HOUGE_URL + "order/list.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<OrderFindBean>>() {
                        }.getType(),
                        jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 订单统计
     */
    public void getOrderStatisticsList(Handler handler, String startDate, String endDate,
                                       int pageNumber, int pageSize) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        // The date range and paging values go through unchanged, so the dates arrive in whatever
        // format the caller used.
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.HOUGE_URL + "order/allOrderCount.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // Although the request carries paging values, the reply is parsed as a single
                // OrderStatisticsBean rather than a list; getString makes a missing resultCode a
                // JSONException.
                return GSONUtils.parseJson(OrderStatisticsBean.class, jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 仓库统计
     */
    public void getStoreroomOrderStatisticsList(Handler handler, String startDate, String endDate
            , String houseId) {
        // Uses the same date range as getOrderStatisticsList but narrows it by houseId and sends
        // no paging values.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("houseId", houseId);
        String url = NetworkConstants.HOUGE_URL + "order/houseOrderCount.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // The reply becomes one OrderStatisticsDetailsBean; a missing resultCode throws
                // JSONException through getString.
                return GSONUtils.parseJson(OrderStatisticsDetailsBean.class, jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 动态列表
     */
    public void managerNotice(Handler handler, int pageNumber, int pageSize) {
        // Pages through topic/list.do with the token, and each page is parsed into
        // List<NoticeBean>.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.HOUGE_URL + "topic/list.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<NoticeBean>>() {
                        }.getType(),
                        jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 添加动态
     */
    public void addNotice(Handler handler, String topicId, String videoPath,
                          String content, String pics, String type) {
        // topicId is posted together with the content, video path, pictures and type, so one call
        // carries the identifier and every field; type is whatever string the caller passes.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("topicId", topicId);
        map.put("videoPath", videoPath);
        map.put("content", content);
        map.put("pics", pics);
        map.put("type", type);
        String url = NetworkConstants.HOUGE_URL + "topic/add.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 删除动态
     */
    public void deleteNotice(Handler handler, String topicId) {
        // Only the token and topicId are posted to topic/del.do.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("topicId", topicId);
        String url = NetworkConstants.HOUGE_URL + "topic/del.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 添加回复
     */
    public void addReply(Handler handler, String evaId, String reply) {
        // Posts evaId and reply under the topicEva path, the same prefix that topicLoveList reads
        // from.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("evaId", evaId);
        map.put("reply", reply);
        String url = NetworkConstants.HOUGE_URL + "topicEva/addReply.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 点评列表
     */
    public void topicLoveList(Handler handler, int pageNumber, int pageSize, String topicId) {
        // topicId is sent with paging, and the comments come back as List<DynamicCommentBean>.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("topicId", topicId);
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.HOUGE_URL + "topicEva/list.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<DynamicCommentBean>>() {
                        }.getType(),
                        jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 出货明细
     */
    public void getAllCountUserMoney(Handler handler, String startDate, String endDate,
                                     int pageNumber, int pageSize) {
        // The date range and paging values go through unchanged, and each page is parsed into
        // List<OutProductBean>.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.HOUGE_URL + "manager/allCountUserMoney.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<OutProductBean>>() {
                        }.getType(),
                        jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 收支统计
     */
    public void getAllMoney(Handler handler, String startDate, String endDate) {
        // Sends only the token and the date range, with no paging.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        String url = NetworkConstants.HOUGE_URL + "manager/allCountMoney.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // The success value is resultCode as raw text, not a bean, so the receiver has to
                // parse it; on Android a nested object arrives as its JSON text, and a missing
                // resultCode throws JSONException.
                return jsonObject.getString("resultCode");
            }
        });
    }

    /**
     * 获取老板的入账明细
     */
    public void getManagerMoneyDetailList(Handler handler, int pageNumber, int pageSize) {
        // Paging through managerMoney/list.do; the result list uses MineMoneyDetailBean, the same
        // element type as getManagerBalanceDetailList.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.HOUGE_URL + "managerMoney/list.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<MineMoneyDetailBean>>() {
                        }.getType(),
                        jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 获取收益金额
     */
    public void getWaitList(Handler handler, int pageNumber, int pageSize) {
        // Sends the token and paging values to managerMoney/waitList.do.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.HOUGE_URL + "managerMoney/waitList.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // Despite the paging parameters, the reply is parsed as one WaitMoneyBean, and
                // getString makes a missing resultCode a JSONException.
                return GSONUtils.parseJson(WaitMoneyBean.class,
                        jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 老板余额明细
     */
    public void getManagerBalanceDetailList(Handler handler, int pageNumber, int pageSize) {
        // Same parameters as getManagerMoneyDetailList but against managerBalance/list.do, so the
        // two lists differ only by endpoint.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.HOUGE_URL + "managerBalance/list.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<MineMoneyDetailBean>>() {
                        }.getType(),
                        jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 所有省
     */
    public void getProvince(Handler handler) {
        // The map stays empty: no token and no filter are sent, so the full province list comes
        // back.
        HashMap<String, String> map = new HashMap<>();
        String url = NetworkConstants.HOUGE_URL + "area/getProvinceList.do";
        NetRequest netRequest = new NetRequest(handler, url, map, SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // getString is used here, so a missing resultCode throws JSONException instead of
                // reaching parseJson as in the lookups that use optString.
                return GSONUtils.parseJson(new TypeToken<List<RegionBean>>() {
                        }.getType(),
                        jsonObject.getString("resultCode"));

            }
        });
    }

    /**
     * 市
     */
    public void getCity(Handler handler, String adcode) {
        // adcode is the only parameter and no token is sent. getProvince, getCity and getCounty
        // all return List<RegionBean>, so every level's result has the same shape.
        HashMap<String, String> map = new HashMap<>();
        map.put("adcode", adcode);
        String url = NetworkConstants.HOUGE_URL + "area/getCityListByPcode.do";
        NetRequest netRequest = new NetRequest(handler, url, map, SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<RegionBean>>() {
                        }.getType(),
                        jsonObject.getString("resultCode"));

            }
        });
    }

    /**
     * 县
     */
    public void getCounty(Handler handler, String adcode) {
        // Same as getCity except for the path area/getCountyListByPcode.do.
        HashMap<String, String> map = new HashMap<>();
        map.put("adcode", adcode);
        String url = NetworkConstants.HOUGE_URL + "area/getCountyListByPcode.do";
        NetRequest netRequest = new NetRequest(handler, url, map, SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<RegionBean>>() {
                        }.getType(),
                        jsonObject.getString("resultCode"));

            }
        });
    }

    /**
     * 修改卡号
     */
    public void updateCardNo(Handler handler, String realname, String bankCardNo, String bankName, String bankNo) {
        // realname, bankCardNo, bankName and bankNo are posted together with the token in one
        // call, so all four have to be supplied each time.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("realname", realname);
        map.put("bankCardNo", bankCardNo); //卡号
        map.put("bankName", bankName); //银行名
        map.put("bankNo", bankNo);
        String url = NetworkConstants.HOUGE_URL + "redRecord/updateCardNo.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return true;
            }
        });
    }

    /**
     * 获取银行列表
     */
    public void getBankList(Handler handler) {
        // No token or other parameter is sent; the bank list comes back whole as List<BankBean>.
        HashMap<String, String> map = new HashMap<>();
        String url = NetworkConstants.HOUGE_URL + "redRecord/getBankList.do";
        NetRequest netRequest = new NetRequest(handler, url, map, SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<BankBean>>() {
                        }.getType(),
                        jsonObject.optString("resultCode"));
            }
        });
    }


    /**
     * 货物统计
     */
    public void getProductCount(Handler handler, String startDate, String endDate
            , String houseId
            , int pageNumber, int pageSize) {
        // The token plus six caller values: date range, houseId and paging. Each page is parsed
        // into List<GoodsStatisticsBean>.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("houseId", houseId);
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.HOUGE_URL + "order/getProductCount.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<GoodsStatisticsBean>>() {
                        }.getType(),
                        jsonObject.optString("resultCode"));
            }
        });
    }

    /**
    ▪ 仓库列表
     */
    public void getStoreroomList(Handler handler
            , String keyWords) {
        // Only the token and keyWords are sent, with no paging, so every matching storeroom
        // arrives in one List<StoreroomBean>.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("keyWords", keyWords);
        String url = NetworkConstants.HOUGE_URL + "house/list.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<StoreroomBean>>() {
                        }.getType(),
                        jsonObject.optString("resultCode"));
            }
        });
    }

    /**
    ▪ 新增或修改仓库
     */
    public void addStoreroom(Handler handler
            , String houseId
            ,String name
            ,String address
            ,String lng
            ,String lat) {
        // houseId is posted with the name, address and coordinates, so one call carries both the
        // identifier and every field; lng and lat stay strings.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("houseId", houseId);
        map.put("name", name);
        map.put("address", address);
        map.put("lng", lng);
        map.put("lat", lat);
        String url = NetworkConstants.HOUGE_URL + "house/add.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
    ▪ 删除仓库
     */
    public void deleteStoreroom(Handler handler
            ,String houseId) {
        // Only the token and houseId are posted to house/del.do.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("houseId", houseId);
        String url = NetworkConstants.HOUGE_URL + "house/del.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 获取配送员数据
     */
    public void getDistributorList(Handler handler
            ,String keyWords
            ,int pageNumber
            ,int pageSize
            ,String houseId) {
        // keyWords, paging and houseId go into one get; each page is parsed into
        // List<DistributorBean>.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("keyWords", keyWords);
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("houseId", houseId);
        String url = NetworkConstants.HOUGE_URL + "sender/list.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<DistributorBean>>() {
                        }.getType(),
                        jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 添加/修改配送员
     */
    public void addDistributor(Handler handler
            ,String houseId
            ,String sendId//配送员id
            ,String name
            ,String mobile
            ,String password) {
        // sendId travels with the other fields in one post, and password is put in exactly as
        // given.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("houseId", houseId);
        map.put("sendId", sendId);
        map.put("name", name);
        map.put("mobile", mobile);
        map.put("password", password);
        String url = NetworkConstants.HOUGE_URL + "sender/add.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 删除配送员
     */
    public void deleteDistributor(Handler handler
            ,String sendId) {
        // Uses the same sendId key as addDistributor, posted to sender/del.do.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("sendId", sendId);
        String url = NetworkConstants.HOUGE_URL + "sender/del.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }
    /**
     * 修改商家openId
     */
    public void updateOpenId(Handler handler, String openId) {
        // Only the token and openId are posted to redRecord/updateOpenId.do.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("openId", openId);
        String url = NetworkConstants.HOUGE_URL + "redRecord/updateOpenId.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return true;
            }
        });
    }

    /**
     * 补助金提现
     */
    public void withdrawalsOpenid(Handler handler, String money) {
        // money is sent as the caller's string, so "10.50" goes out unchanged; nothing here checks
        // that it is positive or numeric.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("money", money);
        String url = NetworkConstants.HOUGE_URL + "redRecord/doTakeMoney.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return true;
            }
        });
    }
    /**
     * 余额体现
     */
    public void withdrawalsBalanceOpenid(Handler handler, String money) {
        // Same parameters as withdrawalsOpenid; only the path redRecord/doTakeBalance.do differs.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("money", money);
        String url = NetworkConstants.HOUGE_URL + "redRecord/doTakeBalance.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return true;
            }
        });
    }

    /**
     * 补助金商家充值
     */
    public void payGoodsCardMoney(Handler handler, String money) {
        // money is posted unchanged to redRecord/payGoodsCardMoney.do.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("money", money);
        String url = NetworkConstants.HOUGE_URL + "redRecord/payGoodsCardMoney.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return true;
            }
        });
    }

    /**
     *  金额商家充值
     */
    public void payGoodsCardBalance(Handler handler, String money) {
        // Same parameters as payGoodsCardMoney; only the path redRecord/payGoodsCardBalance.do
        // differs.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("money", money);
        String url = NetworkConstants.HOUGE_URL + "redRecord/payGoodsCardBalance.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return true;
            }
        });
    }

    /**
     *  充值拉取支付
     */
    public void payBegin(Handler handler, String money,String type) {
        // money and type are both caller strings and are posted unchanged with the token.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("money", money);
        map.put("type", type);
        String url = NetworkConstants.HOUGE_URL + "pay/beginAppPay.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // The success value is resultCode as text, so whatever the server puts there
                // reaches the caller unparsed; getString throws JSONException when it is missing.
                return jsonObject.getString("resultCode");
            }
        });
    }
    /**
     * 补助金退款
     */
    public void doWxbRefund(Handler handler, String orderId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("orderId", orderId); //主键id
        // This is the only path here built on NetworkConstants.REFUND_URL; every other method
        // appends to HOUGE_URL, so changing one base address does not move the other.
        String url = NetworkConstants.REFUND_URL + "refund/doWxbRefund.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return true;
            }
        });
    }

    /**
     * 拒绝退款
     */
    public void doNotRefund(Handler handler, String orderId,String refusalRefundReason) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("orderId", orderId); //主键id
        map.put("refusalRefundReason", refusalRefundReason);
        // Unlike doWxbRefund, this request goes to HOUGE_URL and also carries refusalRefundReason.
        String url = NetworkConstants.HOUGE_URL + "order/doNotRefund.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return true;
            }
        });
    }

    /**
     * 添加金额
     */
    public void userAddMoney(Handler handler, String money, String uid) {
        // money and uid are posted with the token to user/addMoney.do.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("money", money); //金额
        map.put("uid", uid);
        String url = NetworkConstants.HOUGE_URL + "user/addMoney.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // resultCode is returned as text, leaving its parsing to the receiver; a missing
                // resultCode throws JSONException.
                return jsonObject.getString("resultCode");
            }
        });
    }

    /**
     * 设置时间
     */
    public void addTimeSet(Handler handler, String time) {
        // time is sent as the caller's string; getTime reads the stored value back from
        // managerTime/getObj.do.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("time", time);
        String url = NetworkConstants.HOUGE_URL + "managerTime/updateObj.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 删除子账户
     */
    public void deleteAccount(Handler handler, String bossId) {
        // Only the token and bossId are posted to waterBoss/del.do.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("bossId", bossId);
        String url = NetworkConstants.HOUGE_URL + "waterBoss/del.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 添加子账户
     */
    public void addChild(Handler handler, String bossId, String name, String userName, String password) {
        // bossId, name, userName and password are posted together, and the password is put in
        // exactly as given.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("bossId", bossId);
        map.put("name", name);
        map.put("userName", userName);
        map.put("password", password);
        String url = NetworkConstants.HOUGE_URL + "waterBoss/add.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 企业员工余额和金额明细
     */
    public void bossSendUserList(Handler handler, int pageNumber, int pageSize, String uid) {
        // uid and paging go into one get, and each page is parsed into
        // List<PersonRechargeListBean>.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("uid", uid);
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.HOUGE_URL + "bossSendUser/list.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<PersonRechargeListBean>>() {
                        }.getType(),
                        jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 查询老板数据
     */
    public void getManager(Handler handler) {
        // Only the token is sent, and the reply is parsed into one ManagerInfoBean; getString
        // makes a missing resultCode a JSONException.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        String url = NetworkConstants.HOUGE_URL + "waterBoss/getManager.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(ManagerInfoBean.class,
                        jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 获取时间
     */
    public void getTime(Handler handler) {
        // Only the token is sent; the success value is a String or null.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        String url = NetworkConstants.HOUGE_URL + "managerTime/getObj.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // optJSONObject gives null when resultCode is absent or not an object, which the
                // check below turns into a null result instead of a NullPointerException.
                JSONObject json = jsonObject.optJSONObject("resultCode");
                // For a reply like {"resultCode":{"time":"08:30"}} the result is "08:30"; an
                // object without a time key gives optString's default rather than null.
                if (json != null)
                    return json.optString("time");
                return null;
            }
        });
    }

    /**
     * 设置置顶
     */
    public void doSetTop(Handler handler, String muId, String typeId) {
        // The path prefix is dmanagerUser, not managerUser; muId and typeId are posted with the
        // token.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("muId", muId);
        map.put("typeId", typeId);
        String url = NetworkConstants.HOUGE_URL + "dmanagerUser/doSetTop.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 取消推荐用户
     */
    public void doNotDyManager(Handler handler, String mid) {
        // Only the token and mid are posted to dmanagerUser/doNotDyManager.do.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("mid", mid);
        String url = NetworkConstants.HOUGE_URL + "dmanagerUser/doNotDyManager.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 获取所有水桶总数和余额总数
     */
    public void getAllBucketSum(Handler handler, int pageNumber, int pageSize, String startDate, String endDate) {
        // Paging and the date range go into one get, yet the reply is parsed as a single
        // BucketStatisticsBean rather than a list.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        String url = NetworkConstants.HOUGE_URL + "orderSjsm/getAllBucketSum.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.
                        parseJson(BucketStatisticsBean.class,
                                jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 获取单个水桶总数和余额总数
     */
    public void getSendBucketSum(Handler handler, String houseId) {
        // Narrows the totals to one houseId and sends no dates or paging; the reply becomes one
        // BucketStatisticsDetailsBean.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("houseId", houseId);
        String url = NetworkConstants.HOUGE_URL + "orderSjsm/getSendBucketSum.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.
                        parseJson(BucketStatisticsDetailsBean.class,
                                jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 获取子账户
     */
    public void getManagerList(Handler handler) {
        // Only the token is sent to waterBoss/list.do, the path prefix addChild and deleteAccount
        // also use, and the result is List<ChildBean>.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        String url = NetworkConstants.HOUGE_URL + "waterBoss/list.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.
                        parseJson(new TypeToken<List<ChildBean>>() {
                                }.getType(),
                                jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 获取用户列表
     */
    public void getUserList(Handler handler, String nickName, int pageNumber, int pageSize) {
        // nickName and paging are sent to user/sjsmList.do, and each page is parsed into
        // List<PersonStatisticsBean>.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("nickName", nickName);
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.HOUGE_URL + "user/sjsmList.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.
                        parseJson(new TypeToken<List<PersonStatisticsBean>>() {
                                }.getType(),
                                jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 商品上下架
     */
    public void upAndDown(Handler handler, String productId, String status) {
        // status is the caller's string and goes through unchanged to productMid/update.do, so the
        // same call serves both directions.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("productId", productId);
        map.put("status", status);
        String url = NetworkConstants.HOUGE_URL + "productMid/update.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 查询商品列表
     */
    public void getStoreList(Handler handler, String keyWords, int pageNumber, int pageSize) {
        // No token is added. isAll is always "1" here, and each page is parsed into
        // List<ShopListBean>.
        HashMap<String, String> map = new HashMap<>();
        map.put("keyWords", keyWords);
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("isAll", "1");
        String url = NetworkConstants.HOUGE_URL + "shop/list.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.
                        parseJson(new TypeToken<List<ShopListBean>>() {
                                }.getType(),
                                jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 添加商品
     */
    public void updateShop(Handler handler, String shopId, String shopName, String shopPic, String mobile, String pics, String content
     , String address, String lng, String lat) {
        // No token is added: shopId and the eight other values are posted to shop/add.do in one
        // call.
        HashMap<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        map.put("shopName", shopName);
        map.put("mobile", mobile);
        map.put("shopPic", shopPic);
        map.put("pics", pics);
        map.put("content", content);
        map.put("address", address);
        map.put("lng", lng);
        map.put("lat", lat);
        String url = NetworkConstants.HOUGE_URL + "shop/add.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 删除商品
     */
    public void deleteShop(Handler handler, String shopId) {
        // Only shopId is posted, with no token.
        HashMap<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        String url = NetworkConstants.HOUGE_URL + "shop/del.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return true;
            }
        });
    }

    /**
     * 关键字和banner修改
     */
    public void updateWordsAndBanner(Handler handler, String words, String wordsId) {
        // Only wordsId and words are posted to shopWords/add.do, with no token.
        HashMap<String, String> map = new HashMap<>();
        map.put("wordsId", wordsId);
        map.put("words", words);
        String url = NetworkConstants.HOUGE_URL + "shopWords/add.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 关键字列表
     */
    public void getKeyList(Handler handler) {
        // The map stays empty, and the keyword list is parsed into List<ShopListBean>, the same
        // element type that getStoreList uses.
        HashMap<String, String> map = new HashMap<>();
        String url = NetworkConstants.HOUGE_URL + "shopWords/list.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.
                        parseJson(new TypeToken<List<ShopListBean>>() {
                                }.getType(),
                                jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 删除关键字
     */
    public void deleteKeyWords(Handler handler, String wordsId) {
        // Only wordsId is posted to shopWords/del.do, with no token.
        HashMap<String, String> map = new HashMap<>();
        map.put("wordsId", wordsId);
        String url = NetworkConstants.HOUGE_URL + "shopWords/del.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return true;
            }
        });
    }


    /**
     * 获取商品详情
     */
    public void shopToUpdate(Handler handler, String shopId) {
        // Only shopId is sent, with no token; the reply becomes a single ShopListBean, and
        // getString makes a missing resultCode a JSONException.
        HashMap<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        String url = NetworkConstants.HOUGE_URL + "shop/detail.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.
                        parseJson(ShopListBean.class,
                                jsonObject.getString("resultCode"));
            }
        });
    }
    /**
     * 更新到期日期
     */
    public void updateEndDate(Handler handler, String shopId) {
        // Only shopId is posted to shop/updateEndDate.do, with no token.
        HashMap<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        String url = NetworkConstants.HOUGE_URL + "shop/updateEndDate.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return true;
            }
        });
    }

    /**
     * 获取金额
     */
    public void getMoneyList(Handler handler) {
        // The map stays empty, and the reply is parsed into a plain List<String>.
        HashMap<String, String> map = new HashMap<>();
        String url = NetworkConstants.HOUGE_URL + "pay/getMoney.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.
                        parseJson(new TypeToken<List<String>>() {
                                }.getType(),
                                jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 获取商品评价
     */
    public void getProductEvaluateList(Handler handler, int pageNumber, int pageSize, String productId) {
        // The token, paging and productId go into one map; the order of the put calls has no
        // effect, because HashMap keeps no insertion order.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageSize", String.valueOf(pageSize));
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("productId", productId);
        String url = NetworkConstants.HOUGE_URL + "productEva/getListByProductId.do";
        NetRequest netRequest = new NetRequest(handler, url, map,
                SUCCESS, FAILED);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // getString is used here, so a missing resultCode throws JSONException rather than
                // reaching parseJson for List<EvaluateListBean>.
                return GSONUtils.parseJson(new TypeToken<List<EvaluateListBean>>() {
                        }.getType(),
                        jsonObject.getString("resultCode"));

            }
        });
    }


}
