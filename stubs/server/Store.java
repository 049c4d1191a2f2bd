// Stand-in for the app's server (not available here): the in-memory store behind StubServer and
// the reply of every path UserModule calls. Seeded with one merchant account and the data a
// merchant can't create; every reply is computed from the store, so what the app adds, changes or
// deletes shows in later replies. JSON keys are the Gson field names of the app's beans
// (module.main.bean.*, intercepter.UserHougePrivacy); scalars are sent as strings.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    /** The seeded merchant account (HouGeLogin only asks for non-empty fields). */
    public static final String USER_NAME = "13800138000";
    public static final String PASSWORD = "123456";

    public static final int CODE_OK = 200;
    public static final int CODE_ERROR = 60000;
    public static final int CODE_NO_LOGIN = 70000;
    public static final int CODE_OFFLINE = 80000;
    public static final int CODE_NOT_FOUND = 404;

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** A refused call: the envelope becomes {"code":code,"msg":message}. */
    public static class ApiException extends RuntimeException {
        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- records

    public static class Account {
        public String id, userName, password, name, pic, lat, lng;
        public String legalMan, legalPhone, legalWx, company, address, mainProducts, premium;
        public String busPics, companyPics, yjPercent, clickFee, fullMoney, freight;
        public double balance, money;
        public String openId, realName, bankCardNo, bankName, bankNo;
        /** Delivery time "HH:mm-HH:mm", null while unset. */
        public String workTime;
    }

    public static class ProductType {
        public String id, name;
        public long createTime;
    }

    public static class Price {
        public String spec, price, buyPrice;
    }

    public static class ProductPic {
        public String pic, describes;
    }

    public static class Product {
        public String id, mid, typeId, name, content, pic;
        /** "1" on sale, "0" taken down (productMid/update.do). */
        public String status = "1";
        public List<Price> prices = new ArrayList<>();
        public List<ProductPic> pics = new ArrayList<>();
        /** Sales area adCodes; empty = nationwide. */
        public List<String> adCodes = new ArrayList<>();
        public long createTime;
    }

    public static class Evaluation {
        public String id, productId, nickname, pic, isAnonymous, content, reply, evaPics;
        public long createTime;
    }

    public static class Region {
        public String name, adCode, pCode, ppCode;
    }

    public static class Bank {
        public String no, name;
    }

    public static class Lesson {
        public String id, title, lessonType, author, videoPath;
        public int readNum;
        /** Pairs {content, pic}. */
        public List<String[]> pics = new ArrayList<>();
    }

    public static class House {
        public String id, name, address, lat, lng;
    }

    public static class Sender {
        public String id, houseId, name, mobile, password;
    }

    public static class Child {
        public String id, name, userName, password;
    }

    public static class Customer {
        public String id, nickName, pic, mobile, address, cardId;
        public double money;
    }

    public static class Card {
        public String id, typeId, cardPic, name, address, isApply, wx, mobile;
        public long createDate;
    }

    public static class OrderItem {
        public String productId, productName, category, pic;
        public double price;
        public int num;
    }

    public static class Order {
        public String orderId, customerId, cardId, houseId, senderId;
        /** 1 备货中, 2 配送中, 3 已完成, 4 已取消, 5 已退款, 6 退款中, 7 退款驳回. */
        public String status;
        /** 1 货到付款, 2 微信支付, 3 水卡支付. */
        public String payType;
        public String note, name, mobile, address;
        public long createTime, payTime, sendTime, overTime;
        public String refundReason = "", refundPics = "", refusalRefundReason = "";
        public long refundTime, refusalRefundTime;
        public List<OrderItem> items = new ArrayList<>();

        public double price() {
            double sum = 0;
            for (OrderItem item : items) {
                sum += item.price * item.num;
            }
            return round(sum);
        }

        public int num() {
            int n = 0;
            for (OrderItem item : items) {
                n += item.num;
            }
            return n;
        }
    }

    public static class Notice {
        public String id, type, content, pics, videoPath;
        public long createTime;
    }

    public static class Comment {
        public String id, topicId, nickName, pic, content, reply;
        public long createTime;
    }

    /** One line of the goods-money or balance history; amount is signed (+ income, - out). */
    public static class MoneyRecord {
        public String content;
        public double amount;
        public long time;
    }

    public static class Shop {
        public String id, shopName, mobile, shopPic, pics, content, address, lng, lat;
        public long endDate;

        public boolean valid() {
            return endDate > System.currentTimeMillis();
        }
    }

    public static class ShopWord {
        public String id, words;
    }

    /** A customer recharge made by the merchant (user/addMoney.do). */
    public static class Recharge {
        public String customerId, name;
        public double money;
        public long createTime;
    }

    /** A started WeChat payment (pay/beginAppPay.do); it is never paid here. */
    public static class Payment {
        public String prepayId, money, type;
        public long createTime;
    }

    // ---------------------------------------------------------------- data

    private Account account;
    private final List<ProductType> productTypes = new ArrayList<>();
    private final List<Product> products = new ArrayList<>();
    private final List<Evaluation> evaluations = new ArrayList<>();
    private final List<Region> regions = new ArrayList<>();
    private final List<Bank> banks = new ArrayList<>();
    private final List<Lesson> lessons = new ArrayList<>();
    private final List<House> houses = new ArrayList<>();
    private final List<Sender> senders = new ArrayList<>();
    private final List<Child> children = new ArrayList<>();
    private final List<Customer> customers = new ArrayList<>();
    private final List<Card> cards = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<MoneyRecord> moneyRecords = new ArrayList<>();
    private final List<MoneyRecord> balanceRecords = new ArrayList<>();
    private final List<Shop> shops = new ArrayList<>();
    private final List<ShopWord> shopWords = new ArrayList<>();
    private final List<Recharge> recharges = new ArrayList<>();
    private final List<Payment> payments = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId;

    public Store() {
        reset();
    }

    // ---------------------------------------------------------------- public getters (tests)

    public synchronized Account getAccount() { return account; }
    public synchronized List<ProductType> getProductTypes() { return productTypes; }
    public synchronized List<Product> getProducts() { return products; }
    public synchronized List<Evaluation> getEvaluations() { return evaluations; }
    public synchronized List<Region> getRegions() { return regions; }
    public synchronized List<Bank> getBanks() { return banks; }
    public synchronized List<Lesson> getLessons() { return lessons; }
    public synchronized List<House> getHouses() { return houses; }
    public synchronized List<Sender> getSenders() { return senders; }
    public synchronized List<Child> getChildren() { return children; }
    public synchronized List<Customer> getCustomers() { return customers; }
    public synchronized List<Card> getCards() { return cards; }
    public synchronized List<Order> getOrders() { return orders; }
    public synchronized List<Notice> getNotices() { return notices; }
    public synchronized List<Comment> getComments() { return comments; }
    public synchronized List<MoneyRecord> getMoneyRecords() { return moneyRecords; }
    public synchronized List<MoneyRecord> getBalanceRecords() { return balanceRecords; }
    public synchronized List<Shop> getShops() { return shops; }
    public synchronized List<ShopWord> getShopWords() { return shopWords; }
    public synchronized List<Recharge> getRecharges() { return recharges; }
    public synchronized List<Payment> getPayments() { return payments; }
    /** Live session tokens (token -> account user name). */
    public synchronized Map<String, String> getSessions() { return sessions; }

    public synchronized Order findOrder(String orderId) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId)) return o;
        }
        return null;
    }

    public synchronized Product findProduct(String id) {
        for (Product p : products) {
            if (p.id.equals(id)) return p;
        }
        return null;
    }

    public synchronized byte[] getFile(String name) {
        return files.get(name);
    }

    public synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    // ---------------------------------------------------------------- requests

    /**
     * Answers one request. path is relative ("manager/login.do"), p the request parameters, base
     * the server's own address ending in "/". Returns the resultCode payload, or throws
     * ApiException for an error envelope.
     */
    public synchronized JsonElement call(String path, Map<String, String> p, String base) {
        switch (path) {
            // -------- version
            case "version/check.do":
                return version(p, base);

            // -------- manager
            case "manager/login.do":
                return login(p);
            case "manager/getUser.do":
                return userJson(session(p), p.get("token"));
            case "manager/exit.do":
                session(p);
                sessions.remove(p.get("token"));
                return new JsonObject();
            case "manager/getImgToken.do":
                return o("token", "img-" + UUID.randomUUID().toString().replace("-", ""));
            case "manager/updatePassword.do":
                return updatePassword(session(p), p);
            case "manager/updateManager.do":
                return updateManager(session(p), p);
            case "manager/updateExtension.do":
                return updateExtension(session(p), p);
            case "manager/addCart.do":
                session(p);
                account.busPics = req(p, "busPics", "请上传经营证照");
                return new JsonObject();
            case "manager/addCompanyPics.do":
                session(p);
                account.companyPics = req(p, "companyPics", "请上传公司照片");
                return new JsonObject();
            case "manager/updateFreight.do":
                return updateFreight(session(p), p);
            case "manager/allCountUserMoney.do":
                session(p);
                return page(sellerMoney(p), p);
            case "manager/allCountMoney.do":
                session(p);
                return allMoney(p);

            // -------- lessons
            case "lesson/list.do":
                return lessonList(p);
            case "lesson/detail.do":
                return lessonDetail(p);

            // -------- products
            case "product/list.do":
                session(p);
                return productList(p);
            case "product/add.do":
                session(p);
                return addProduct(p);
            case "product/del.do":
                session(p);
                products.remove(product(p.get("productId")));
                return new JsonObject();
            case "productMid/update.do":
                session(p);
                product(p.get("productId")).status = "0".equals(p.get("status")) ? "0" : "1";
                return new JsonObject();
            case "productType/list.do": {
                session(p);
                JsonArray a = new JsonArray();
                for (ProductType t : productTypes) {
                    // mid: the merchant the category belongs to; status "1": in use.
                    a.add(o("createTime", time(t.createTime), "id", t.id, "mid", account.id, "name", t.name,
                            "status", "1"));
                }
                return a;
            }
            case "productType/add.do":
                session(p);
                return addProductType(p);
            case "productType/del.do":
                session(p);
                productTypes.remove(productType(p.get("id")));
                return new JsonObject();
            case "productEva/getListByProductId.do":
                session(p);
                return evaluationList(p);

            // -------- spokespersons
            case "managerUser/list.do":
                session(p);
                return cardList(p, "1");
            case "managerUser/waitList.do":
                session(p);
                return cardList(p, "0");
            case "managerUser/endorsedList.do":
                session(p);
                return endorsedList(p);
            case "managerUser/addUser.do":
                session(p);
                card(p.get("uid")).isApply = "1";
                return new JsonObject();
            case "managerUser/del.do":
                session(p);
                cards.remove(card(p.get("muId")));
                return new JsonObject();
            case "dmanagerUser/doSetTop.do": {
                session(p);
                Card c = card(p.get("muId"));
                // typeId is the card's current value: "1" (on top) goes off top, anything else on.
                c.typeId = "1".equals(p.get("typeId")) ? "0" : "1";
                return new JsonObject();
            }
            case "dmanagerUser/doNotDyManager.do": {
                session(p);
                Card c = card(p.get("mid"));
                if (!"0".equals(c.isApply)) throw error("该代言申请已处理");
                cards.remove(c);
                return new JsonObject();
            }

            // -------- orders and refunds
            case "order/list.do":
                session(p);
                return orderList(p);
            case "refund/doWxbRefund.do": {
                session(p);
                Order o = refundingOrder(p.get("orderId"));
                o.status = "5";
                return new JsonObject();
            }
            case "order/doNotRefund.do": {
                session(p);
                Order o = refundingOrder(p.get("orderId"));
                o.refusalRefundReason = req(p, "refusalRefundReason", "请填写拒绝原因");
                o.refusalRefundTime = System.currentTimeMillis();
                o.status = "7";
                return new JsonObject();
            }
            case "order/allOrderCount.do":
                session(p);
                return orderCount(p);
            case "order/houseOrderCount.do":
                session(p);
                return houseOrderCount(p);
            case "order/getProductCount.do":
                session(p);
                return productCount(p);

            // -------- notices and comments
            case "topic/list.do":
                session(p);
                return noticeList(p);
            case "topic/add.do":
                session(p);
                return addNotice(p);
            case "topic/del.do": {
                session(p);
                Notice n = notice(p.get("topicId"));
                notices.remove(n);
                for (int i = comments.size() - 1; i >= 0; i--) {
                    if (comments.get(i).topicId.equals(n.id)) comments.remove(i);
                }
                return new JsonObject();
            }
            case "topicEva/list.do":
                session(p);
                return commentList(p);
            case "topicEva/addReply.do": {
                session(p);
                Comment c = comment(p.get("evaId"));
                c.reply = p.get("reply") == null ? "" : p.get("reply");
                return new JsonObject();
            }

            // -------- money
            case "managerMoney/list.do":
                session(p);
                return page(records(moneyRecords), p);
            case "managerMoney/waitList.do":
                session(p);
                return waitList(p);
            case "managerBalance/list.do":
                session(p);
                return page(records(balanceRecords), p);
            case "redRecord/updateCardNo.do":
                session(p);
                account.realName = p.get("realname") == null ? "" : p.get("realname");
                account.bankCardNo = req(p, "bankCardNo", "请输入银行卡号");
                account.bankName = req(p, "bankName", "请选择银行");
                account.bankNo = p.get("bankNo") == null ? "" : p.get("bankNo");
                return new JsonObject();
            case "redRecord/getBankList.do": {
                JsonArray a = new JsonArray();
                for (Bank b : banks) {
                    a.add(o("no", b.no, "name", b.name));
                }
                return a;
            }
            case "redRecord/updateOpenId.do":
                session(p);
                account.openId = p.get("openId") == null ? "" : p.get("openId");
                return new JsonObject();
            case "redRecord/doTakeMoney.do":
                session(p);
                return withdraw(p, false, true);
            case "redRecord/doTakeBalance.do":
                session(p);
                return withdraw(p, true, true);
            case "redRecord/payGoodsCardMoney.do":
                session(p);
                return withdraw(p, false, false);
            case "redRecord/payGoodsCardBalance.do":
                session(p);
                return withdraw(p, true, false);
            case "pay/beginAppPay.do":
                session(p);
                return beginPay(p);
            case "pay/getMoney.do": {
                JsonArray a = new JsonArray();
                for (String m : new String[]{"50", "100", "200", "500", "1000"}) {
                    a.add(m);
                }
                return a;
            }
            case "user/addMoney.do":
                session(p);
                return addCustomerMoney(p);
            case "user/sjsmList.do":
                session(p);
                return customerList(p);
            case "bossSendUser/list.do":
                session(p);
                return rechargeList(p);

            // -------- regions
            case "area/getProvinceList.do":
                return regionList("0");
            case "area/getCityListByPcode.do":
            case "area/getCountyListByPcode.do":
                return regionList(p.get("adcode") == null ? "" : p.get("adcode"));

            // -------- storerooms and distributors
            case "house/list.do":
                session(p);
                return houseList(p);
            case "house/add.do":
                session(p);
                return addHouse(p);
            case "house/del.do":
                session(p);
                houses.remove(house(p.get("houseId")));
                return new JsonObject();
            case "sender/list.do":
                session(p);
                return senderList(p);
            case "sender/add.do":
                session(p);
                return addSender(p);
            case "sender/del.do":
                session(p);
                senders.remove(sender(p.get("sendId")));
                return new JsonObject();

            // -------- sub-accounts, delivery time, bucket counts
            case "waterBoss/list.do": {
                session(p);
                JsonArray a = new JsonArray();
                for (Child c : children) {
                    a.add(o("id", c.id, "name", c.name, "userName", c.userName));
                }
                return a;
            }
            case "waterBoss/add.do":
                session(p);
                return addChild(p);
            case "waterBoss/del.do":
                session(p);
                children.remove(child(p.get("bossId")));
                return new JsonObject();
            case "waterBoss/getManager.do": {
                Account a = session(p);
                return o("name", a.name, "userName", a.userName, "pic", a.pic);
            }
            case "managerTime/getObj.do":
                session(p);
                return account.workTime == null ? JsonNull.INSTANCE : o("time", account.workTime);
            case "managerTime/updateObj.do": {
                session(p);
                String time = req(p, "time", "请选择时间");
                if (!time.matches("\\d{1,2}:\\d{2}-\\d{1,2}:\\d{2}")) throw error("时间格式不正确");
                account.workTime = time;
                return new JsonObject();
            }
            case "orderSjsm/getAllBucketSum.do":
                session(p);
                return bucketSum(p);
            case "orderSjsm/getSendBucketSum.do":
                session(p);
                return sendBucketSum(p);

            // -------- shops and shop keywords (no token)
            case "shop/list.do":
                return shopList(p);
            case "shop/add.do":
                return updateShop(p);
            case "shop/del.do":
                shops.remove(shop(p.get("shopId")));
                return new JsonObject();
            case "shop/detail.do":
                return shopJson(shop(p.get("shopId")));
            case "shop/updateEndDate.do": {
                Shop s = shop(p.get("shopId"));
                s.endDate = Math.max(s.endDate, System.currentTimeMillis()) + 365 * DAY;
                return new JsonObject();
            }
            case "shopWords/list.do": {
                JsonArray a = new JsonArray();
                for (ShopWord w : shopWords) {
                    a.add(o("id", w.id, "words", w.words));
                }
                return a;
            }
            case "shopWords/add.do":
                return addShopWord(p);
            case "shopWords/del.do":
                shopWords.remove(shopWord(p.get("wordsId")));
                return new JsonObject();

            default:
                throw new ApiException(CODE_NOT_FOUND, "没有这个接口：" + path);
        }
    }

    // ---------------------------------------------------------------- session

    /** The account of the request's token: 70000 without a token, 80000 for an unknown one. */
    private Account session(Map<String, String> p) {
        String token = p.get("token");
        if (token == null || token.length() == 0 || token.equals("null")) {
            throw new ApiException(CODE_NO_LOGIN, "请先登录");
        }
        if (!sessions.containsKey(token)) {
            throw new ApiException(CODE_OFFLINE, "您的账号已掉线，请重新登录");
        }
        return account;
    }

    private JsonElement login(Map<String, String> p) {
        String userName = p.get("userName") == null ? "" : p.get("userName").trim();
        String password = p.get("password") == null ? "" : p.get("password");
        if (userName.length() == 0 || password.length() == 0) throw error("请输入账号和密码");
        String known = null;
        if (userName.equals(account.userName)) {
            known = account.password;
        } else {
            // Sub-accounts (waterBoss) sign in to the same shop.
            for (Child c : children) {
                if (c.userName.equals(userName)) known = c.password;
            }
        }
        if (known == null) throw error("账号不存在");
        if (!known.equals(password)) throw error("密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userName);
        return userJson(account, token);
    }

    /** UserHougePrivacy; token is the session's own (getUser echoes it, FragmentUserCenter saves it). */
    private static JsonObject userJson(Account a, String token) {
        return o("token", token, "name", a.name, "pic", a.pic, "lat", a.lat, "lng", a.lng,
                "legalMan", a.legalMan, "company", a.company, "address", a.address,
                "mainProducts", a.mainProducts, "premium", a.premium, "busPics", a.busPics,
                "companyPics", a.companyPics, "yjPercent", a.yjPercent, "clickFee", a.clickFee,
                "fullMoney", a.fullMoney, "freight", a.freight, "balance", money(a.balance),
                "money", money(a.money), "openId", a.openId, "bankCardNo", a.bankCardNo,
                "bankName", a.bankName, "legalPhone", a.legalPhone, "legalWx", a.legalWx);
    }

    private JsonElement updatePassword(Account a, Map<String, String> p) {
        String old = p.get("oldpassword") == null ? "" : p.get("oldpassword");
        if (!old.equals(a.password)) throw error("原密码错误");
        a.password = req(p, "newpassword", "请输入新密码");
        return new JsonObject();
    }

    private JsonElement updateManager(Account a, Map<String, String> p) {
        // Empty parameters leave their field unchanged.
        a.name = keep(p, "name", a.name);
        a.pic = keep(p, "pic", a.pic);
        a.legalMan = keep(p, "legalMan", a.legalMan);
        a.legalPhone = keep(p, "legalPhone", a.legalPhone);
        a.legalWx = keep(p, "legalWx", a.legalWx);
        a.address = keep(p, "address", a.address);
        a.mainProducts = keep(p, "mainProducts", a.mainProducts);
        a.lng = keep(p, "lng", a.lng);
        a.lat = keep(p, "lat", a.lat);
        return new JsonObject();
    }

    private JsonElement updateExtension(Account a, Map<String, String> p) {
        // "-1" marks the value the caller leaves unchanged.
        String clickFee = p.get("clickFee");
        String yjPercent = p.get("yjPercent");
        boolean setFee = clickFee != null && !clickFee.equals("-1");
        boolean setPercent = yjPercent != null && !yjPercent.equals("-1");
        if (setFee && number(clickFee, "点击费格式不正确") < 0) throw error("点击费格式不正确");
        if (setPercent) {
            double v = number(yjPercent, "佣金比例格式不正确");
            if (v < 0 || v > 1) throw error("佣金比例应在0到100%之间");
        }
        if (setFee) a.clickFee = clickFee;
        if (setPercent) a.yjPercent = yjPercent;
        return new JsonObject();
    }

    private JsonElement updateFreight(Account a, Map<String, String> p) {
        String fullMoney = req(p, "fullMoney", "请输入包邮金额");
        String freight = req(p, "freight", "请输入运费");
        if (number(fullMoney, "包邮金额格式不正确") < 0 || number(freight, "运费格式不正确") < 0) {
            throw error("金额不能为负数");
        }
        a.fullMoney = fullMoney;
        a.freight = freight;
        return new JsonObject();
    }

    private JsonElement version(Map<String, String> p, String base) {
        int latest = Integer.getInteger("tsf.latestVersion", 1);
        int current;
        try {
            current = Integer.parseInt(p.get("versionCode"));
        } catch (Exception e) {
            current = 0;
        }
        return o("update", latest > current ? "Yes" : "No",
                "update_log", "1. 订单退款处理更顺畅\n2. 修复若干问题",
                "path", base + "files/tsf-" + latest + ".apk",
                "versionName", "1." + (latest - 1) + ".0");
    }

    // ---------------------------------------------------------------- lessons

    private JsonElement lessonList(Map<String, String> p) {
        List<JsonElement> list = new ArrayList<>();
        for (Lesson l : lessons) {
            list.add(o("id", l.id, "title", l.title, "lessonType", l.lessonType));
        }
        return page(list, p);
    }

    private JsonElement lessonDetail(Map<String, String> p) {
        Lesson lesson = null;
        for (Lesson l : lessons) {
            if (l.id.equals(p.get("lessonId"))) lesson = l;
        }
        if (lesson == null) throw error("课程不存在");
        lesson.readNum++;
        JsonArray pics = new JsonArray();
        for (String[] pc : lesson.pics) {
            pics.add(o("content", pc[0], "pic", pc[1]));
        }
        return o("lesson", o("title", lesson.title, "readNum", String.valueOf(lesson.readNum),
                "author", lesson.author, "videoPath", lesson.videoPath), "picList", pics);
    }

    // ---------------------------------------------------------------- products

    private JsonElement productList(Map<String, String> p) {
        String typeId = p.get("typeId");
        List<JsonElement> list = new ArrayList<>();
        for (int i = products.size() - 1; i >= 0; i--) {
            Product pr = products.get(i);
            if (typeId == null || typeId.length() == 0 || typeId.equals("0") || typeId.equals(pr.typeId)) {
                list.add(productJson(pr));
            }
        }
        return page(list, p);
    }

    private JsonObject productJson(Product pr) {
        JsonArray prices = new JsonArray();
        for (Price pc : pr.prices) {
            prices.add(o("price", pc.price, "spec", pc.spec, "buyPrice", pc.buyPrice));
        }
        JsonArray pics = new JsonArray();
        for (ProductPic pc : pr.pics) {
            pics.add(o("pic", pc.pic, "describes", pc.describes));
        }
        JsonArray areas = new JsonArray();
        for (String code : pr.adCodes) {
            Region r = region(code);
            if (r != null) areas.add(regionJson(r));
        }
        String typeName = "";
        for (ProductType t : productTypes) {
            if (t.id.equals(pr.typeId)) typeName = t.name;
        }
        // sale_num: units in the orders that were not cancelled or refunded.
        int sold = 0;
        for (Order o : orders) {
            if (o.status.equals("4") || o.status.equals("5")) continue;
            for (OrderItem item : o.items) {
                if (pr.id.equals(item.productId)) sold += item.num;
            }
        }
        return o("id", pr.id, "mid", pr.mid, "name", pr.name, "content", pr.content, "pic", pr.pic,
                "sale_num", String.valueOf(sold), "typeId", pr.typeId, "typeName", typeName,
                "priceList", prices, "picList", pics, "areaList", areas);
    }

    private JsonElement addProduct(Map<String, String> p) {
        String name = req(p, "name", "请输入商品名称");
        String pic = req(p, "pic", "请上传商品图片");
        String typeId = p.get("typeId") == null ? "" : p.get("typeId");
        if (typeId.length() > 0 && !typeId.equals("0")) productType(typeId);
        List<String> specs = split(p.get("spec"));
        List<String> priceTexts = split(p.get("price"));
        if (specs.isEmpty() || specs.size() != priceTexts.size()) throw error("请填写商品规格和价格");
        List<String> picUrls = split(p.get("productPic"));
        List<String> describes = split(p.get("describes"));
        List<String> adCodes = split(p.get("adCodes"));
        for (String code : adCodes) {
            if (region(code) == null) throw error("销售区域不存在：" + code);
        }

        String id = p.get("productId");
        Product pr = null;
        for (Product x : products) {
            if (x.id.equals(id)) pr = x;
        }
        List<Price> prices = new ArrayList<>();
        for (int i = 0; i < specs.size(); i++) {
            Price pc = new Price();
            pc.spec = specs.get(i);
            pc.price = money(number(priceTexts.get(i), "价格格式不正确"));
            // buyPrice (the price the goods were bought at) is not sent by the app; an edited
            // spec keeps its old one, a new spec starts at its sale price.
            pc.buyPrice = pc.price;
            if (pr != null) {
                for (Price old : pr.prices) {
                    if (old.spec.equals(pc.spec)) pc.buyPrice = old.buyPrice;
                }
            }
            prices.add(pc);
        }
        // Everything is checked; a productId that is "0", empty or unknown makes a new product.
        if (pr == null) {
            pr = new Product();
            pr.id = newId();
            pr.mid = newId();
            pr.createTime = System.currentTimeMillis();
            products.add(pr);
        }
        pr.prices = prices;
        pr.pics = new ArrayList<>();
        for (int i = 0; i < picUrls.size(); i++) {
            ProductPic pc = new ProductPic();
            pc.pic = picUrls.get(i);
            pc.describes = i < describes.size() ? describes.get(i) : "";
            pr.pics.add(pc);
        }
        pr.name = name;
        pr.content = name;
        pr.pic = pic;
        pr.typeId = typeId.equals("0") ? "" : typeId;
        pr.adCodes = adCodes;
        return o("id", pr.id);
    }

    private JsonElement addProductType(Map<String, String> p) {
        String name = req(p, "name", "请输入分类名称");
        String id = p.get("typeId");
        for (ProductType t : productTypes) {
            if (t.name.equals(name) && !t.id.equals(id)) throw error("分类名称已存在");
        }
        ProductType type = null;
        for (ProductType t : productTypes) {
            if (t.id.equals(id)) type = t;
        }
        if (type == null) {
            type = new ProductType();
            type.id = newId();
            type.createTime = System.currentTimeMillis();
            productTypes.add(type);
        }
        type.name = name;
        return o("id", type.id);
    }

    private JsonElement evaluationList(Map<String, String> p) {
        List<JsonElement> list = new ArrayList<>();
        for (int i = evaluations.size() - 1; i >= 0; i--) {
            Evaluation e = evaluations.get(i);
            if (!e.productId.equals(p.get("productId"))) continue;
            list.add(o("pic", e.pic, "nickname", e.nickname, "isAnonymous", e.isAnonymous,
                    "createTime", time(e.createTime), "content", e.content, "reply", e.reply,
                    "evaPics", e.evaPics));
        }
        return page(list, p);
    }

    // ---------------------------------------------------------------- spokespersons

    private JsonElement cardList(Map<String, String> p, String isApply) {
        String key = p.get("keyWords") == null ? "" : p.get("keyWords").trim();
        List<Card> found = new ArrayList<>();
        for (int i = cards.size() - 1; i >= 0; i--) {
            Card c = cards.get(i);
            if (!c.isApply.equals(isApply)) continue;
            if (!matches(key, c.name, c.address, c.wx, c.mobile)) continue;
            found.add(c);
        }
        // Cards set on top come first; otherwise newest first.
        List<JsonElement> list = new ArrayList<>();
        for (String top : new String[]{"1", "0"}) {
            for (Card c : found) {
                if (top.equals("1") == "1".equals(c.typeId)) {
                    list.add(o("id", c.id, "typeId", c.typeId, "cardPic", c.cardPic, "name", c.name,
                            "address", c.address, "isApply", c.isApply, "wx", c.wx, "mobile", c.mobile,
                            "createDate", time(c.createDate)));
                }
            }
        }
        return page(list, p);
    }

    private JsonElement endorsedList(Map<String, String> p) {
        Card c = card(p.get("uid"));
        List<JsonElement> list = new ArrayList<>();
        for (Customer u : customers) {
            if (c.id.equals(u.cardId)) list.add(o("name", u.nickName, "pic", u.pic));
        }
        return page(list, p);
    }

    // ---------------------------------------------------------------- orders

    private JsonElement orderList(Map<String, String> p) {
        String status = p.get("status") == null ? "" : p.get("status").trim();
        Set<String> statuses = new HashSet<>(split(status));
        String key = p.get("keyWords") == null ? "" : p.get("keyWords").trim();
        List<JsonElement> list = new ArrayList<>();
        for (Order o : newestFirst(rangeOrders(p, true))) {
            if (!statuses.isEmpty() && !statuses.contains(o.status)) continue;
            String names = "";
            for (OrderItem item : o.items) {
                names += item.productName + " ";
            }
            if (!matches(key, o.orderId, o.name, o.mobile, o.address, names)) continue;
            list.add(orderJson(o));
        }
        return page(list, p);
    }

    private JsonObject orderJson(Order o) {
        JsonArray details = new JsonArray();
        for (OrderItem item : o.items) {
            details.add(o("productName", item.productName, "num", String.valueOf(item.num),
                    "category", item.category, "pic", item.pic, "price", money(item.price)));
        }
        Sender s = findSender(o.senderId);
        House h = findHouse(o.houseId);
        return o("orderId", o.orderId, "status", o.status, "payTime", time(o.payTime),
                "createTime", time(o.createTime), "sendTime", time(o.sendTime),
                "overTime", time(o.overTime),
                "productName", o.items.isEmpty() ? "" : o.items.get(0).productName,
                "productNum", String.valueOf(o.num()),
                "sendName", s == null ? "" : s.name, "sendUserName", s == null ? "" : s.mobile,
                "houseName", h == null ? "" : h.name, "note", o.note,
                "order_price", money(o.price()), "payType", o.payType, "name", o.name,
                "mobile", o.mobile, "address", o.address, "refundReason", o.refundReason,
                "refundTime", time(o.refundTime), "refundPics", o.refundPics,
                "refusalRefundReason", o.refusalRefundReason,
                "refusalRefundTime", time(o.refusalRefundTime), "detailList", details);
    }

    private Order refundingOrder(String orderId) {
        Order o = findOrder(orderId == null ? "" : orderId);
        if (o == null) throw error("订单不存在");
        if (!o.status.equals("6")) throw error("该订单没有在申请退款");
        return o;
    }

    /** {allNum, sendNum, refundNum} of the orders. */
    private static JsonObject counts(List<Order> list) {
        int all = 0, send = 0, refund = 0;
        for (Order o : list) {
            all++;
            if (o.status.equals("2") || o.status.equals("3")) send++;
            if (o.status.equals("5") || o.status.equals("6") || o.status.equals("7")) refund++;
        }
        return o("allNum", String.valueOf(all), "sendNum", String.valueOf(send),
                "refundNum", String.valueOf(refund));
    }

    private JsonElement orderCount(Map<String, String> p) {
        List<Order> inRange = rangeOrders(p, false);
        JsonObject result = counts(inRange);
        List<JsonElement> rows = new ArrayList<>();
        for (House h : houses) {
            List<Order> ofHouse = new ArrayList<>();
            for (Order o : inRange) {
                if (h.id.equals(o.houseId)) ofHouse.add(o);
            }
            JsonObject row = counts(ofHouse);
            row.addProperty("name", h.name);
            row.addProperty("houseId", h.id);
            rows.add(row);
        }
        result.add("list", page(rows, p));
        return result;
    }

    private JsonElement houseOrderCount(Map<String, String> p) {
        List<Order> inRange = rangeOrders(p, true);
        JsonObject result = counts(inRange);
        JsonArray rows = new JsonArray();
        for (Sender s : senders) {
            if (!houseMatches(p.get("houseId"), s.houseId)) continue;
            List<Order> ofSender = new ArrayList<>();
            for (Order o : inRange) {
                if (s.id.equals(o.senderId)) ofSender.add(o);
            }
            JsonObject row = counts(ofSender);
            row.addProperty("name", s.name);
            row.addProperty("userName", s.mobile);
            rows.add(row);
        }
        result.add("list", rows);
        return result;
    }

    private JsonElement productCount(Map<String, String> p) {
        List<JsonElement> list = new ArrayList<>();
        for (Map.Entry<String, int[]> e : itemCounts(sold(rangeOrders(p, true))).entrySet()) {
            OrderItem first = firstItem(e.getKey());
            list.add(o("pic", first.pic, "productName", first.productName,
                    "productNum", String.valueOf(e.getValue()[0])));
        }
        return page(list, p);
    }

    private JsonElement bucketSum(Map<String, String> p) {
        List<Order> sold = sold(rangeOrders(p, false));
        JsonArray all = new JsonArray();
        for (Map.Entry<String, int[]> e : itemCounts(sold).entrySet()) {
            all.add(bucketItem(e));
        }
        List<JsonElement> houseRows = new ArrayList<>();
        for (House h : houses) {
            List<Order> ofHouse = new ArrayList<>();
            for (Order o : sold) {
                if (h.id.equals(o.houseId)) ofHouse.add(o);
            }
            JsonArray items = new JsonArray();
            for (Map.Entry<String, int[]> e : itemCounts(ofHouse).entrySet()) {
                items.add(bucketItem(e));
            }
            houseRows.add(o("houseId", h.id, "houseName", h.name, "hList", items));
        }
        return o("allList", all, "houseList", page(houseRows, p));
    }

    private JsonElement sendBucketSum(Map<String, String> p) {
        List<Order> sold = sold(orders);
        JsonArray rows = new JsonArray();
        for (Sender s : senders) {
            if (!houseMatches(p.get("houseId"), s.houseId)) continue;
            List<Order> ofSender = new ArrayList<>();
            for (Order o : sold) {
                if (s.id.equals(o.senderId)) ofSender.add(o);
            }
            JsonArray items = new JsonArray();
            for (Map.Entry<String, int[]> e : itemCounts(ofSender).entrySet()) {
                items.add(bucketItem(e));
            }
            rows.add(o("name", s.name, "userName", s.mobile, "sList", items));
        }
        return o("list", rows);
    }

    private JsonObject bucketItem(Map.Entry<String, int[]> e) {
        OrderItem first = firstItem(e.getKey());
        return o("name", first.productName, "num", String.valueOf(e.getValue()[0]), "pic", first.pic);
    }

    /** Units per product id, most sold first. */
    private static Map<String, int[]> itemCounts(List<Order> list) {
        final Map<String, int[]> counts = new LinkedHashMap<>();
        for (Order o : list) {
            for (OrderItem item : o.items) {
                String key = item.productId + "|" + item.productName;
                if (!counts.containsKey(key)) counts.put(key, new int[1]);
                counts.get(key)[0] += item.num;
            }
        }
        List<Map.Entry<String, int[]>> entries = new ArrayList<>(counts.entrySet());
        Collections.sort(entries, new java.util.Comparator<Map.Entry<String, int[]>>() {
            @Override
            public int compare(Map.Entry<String, int[]> a, Map.Entry<String, int[]> b) {
                return b.getValue()[0] - a.getValue()[0];
            }
        });
        Map<String, int[]> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, int[]> e : entries) {
            sorted.put(e.getKey(), e.getValue());
        }
        return sorted;
    }

    private OrderItem firstItem(String key) {
        for (Order o : orders) {
            for (OrderItem item : o.items) {
                if (key.equals(item.productId + "|" + item.productName)) return item;
            }
        }
        return new OrderItem();
    }

    /** Orders not cancelled (4) and not refunded (5). */
    private static List<Order> sold(List<Order> list) {
        List<Order> result = new ArrayList<>();
        for (Order o : list) {
            if (!o.status.equals("4") && !o.status.equals("5")) result.add(o);
        }
        return result;
    }

    /** Orders created in [startDate, endDate] (either may be absent), and of houseId when asked. */
    private List<Order> rangeOrders(Map<String, String> p, boolean byHouse) {
        long start = parseTime(p.get("startDate"), false);
        long end = parseTime(p.get("endDate"), true);
        List<Order> result = new ArrayList<>();
        for (Order o : orders) {
            if (o.createTime < start || o.createTime > end) continue;
            if (byHouse && !houseMatches(p.get("houseId"), o.houseId)) continue;
            result.add(o);
        }
        return result;
    }

    private static boolean houseMatches(String wanted, String houseId) {
        return wanted == null || wanted.length() == 0 || wanted.equals("0") || wanted.equals(houseId);
    }

    private static List<Order> newestFirst(List<Order> list) {
        List<Order> result = new ArrayList<>(list);
        Collections.sort(result, new java.util.Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                return Long.compare(b.createTime, a.createTime);
            }
        });
        return result;
    }

    // ---------------------------------------------------------------- money

    /** Goods money per spokesperson over the sold orders in the range (流水统计). */
    private List<JsonElement> sellerMoney(Map<String, String> p) {
        Map<String, Double> byCard = new LinkedHashMap<>();
        for (Order o : newestFirst(sold(rangeOrders(p, false)))) {
            if (o.cardId == null) continue;
            Double sum = byCard.get(o.cardId);
            byCard.put(o.cardId, (sum == null ? 0 : sum) + o.price());
        }
        List<JsonElement> list = new ArrayList<>();
        for (Map.Entry<String, Double> e : byCard.entrySet()) {
            Card c = findCard(e.getKey());
            String name = c == null ? "" : c.name;
            String pic = c == null ? "" : c.cardPic;
            list.add(o("pic", pic, "cardPic", pic, "name", name, "goodsMoney", money(e.getValue())));
        }
        return list;
    }

    private JsonElement allMoney(Map<String, String> p) {
        double sum = 0;
        for (Order o : sold(rangeOrders(p, false))) {
            sum += o.price();
        }
        return new com.google.gson.JsonPrimitive(money(sum));
    }

    private static List<JsonElement> records(List<MoneyRecord> source) {
        List<JsonElement> list = new ArrayList<>();
        for (int i = source.size() - 1; i >= 0; i--) {
            MoneyRecord r = source.get(i);
            list.add(o("content", r.content, "money", money(Math.abs(r.amount)), "time", time(r.time),
                    "allMoney", money(r.amount)));
        }
        return list;
    }

    /** Goods money not yet paid out: orders still open or in a refund (1, 2, 6, 7). */
    private JsonElement waitList(Map<String, String> p) {
        double sum = 0;
        List<JsonElement> list = new ArrayList<>();
        for (Order o : newestFirst(orders)) {
            if (!Arrays.asList("1", "2", "6", "7").contains(o.status)) continue;
            sum += o.price();
            list.add(o("orderId", o.orderId, "status", o.status, "money", money(o.price()),
                    "sendTime", time(o.sendTime)));
        }
        return o("allMoney", money(sum), "list", page(list, p));
    }

    /** A withdrawal from the balance or the goods money, to WeChat or to the bank card. */
    private JsonElement withdraw(Map<String, String> p, boolean fromBalance, boolean toWx) {
        double amount = round(number(req(p, "money", "请输入金额"), "请输入正确的金额"));
        if (amount <= 0) throw error("请输入正确的金额");
        if (toWx && (account.openId == null || account.openId.length() == 0)) throw error("请先绑定微信");
        if (!toWx && (account.bankCardNo == null || account.bankCardNo.length() == 0)) {
            throw error("请先绑定银行卡");
        }
        double available = fromBalance ? account.balance : account.money;
        if (amount > available + 0.0001) throw error(fromBalance ? "余额不足" : "货款不足");
        MoneyRecord r = new MoneyRecord();
        r.content = toWx ? "提现到微信" : "提现到银行卡（" + account.bankName + "）";
        r.amount = -amount;
        r.time = System.currentTimeMillis();
        if (fromBalance) {
            account.balance = round(account.balance - amount);
            balanceRecords.add(r);
        } else {
            account.money = round(account.money - amount);
            moneyRecords.add(r);
        }
        return new JsonObject();
    }

    private JsonElement beginPay(Map<String, String> p) {
        double amount = number(req(p, "money", "请输入充值金额"), "请输入正确的金额");
        if (amount <= 0) throw error("请输入正确的金额");
        Payment pay = new Payment();
        pay.prepayId = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        pay.money = money(amount);
        pay.type = p.get("type");
        pay.createTime = System.currentTimeMillis();
        payments.add(pay);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // These fields are made up locally; a real WeChat Pay prepay id comes from WeChat's order
        // API, and its sign is an MD5 or HMAC-SHA256 digest of the sorted fields with the merchant
        // key, not a string hash.
        return o("appid", "wx0000000000000000", "noncestr", nonce, "partnerid", "1000000000",
                "timestamp", String.valueOf(pay.createTime / 1000), "package", "Sign=WXPay",
                "sign", Integer.toHexString((pay.prepayId + nonce).hashCode()).toUpperCase(Locale.US),
                "prepayid", pay.prepayId);
    }

    private JsonElement addCustomerMoney(Map<String, String> p) {
        Customer c = customer(p.get("uid"));
        double amount = round(number(req(p, "money", "请输入金额"), "请输入正确的金额"));
        if (amount <= 0) throw error("请输入正确的金额");
        c.money = round(c.money + amount);
        Recharge r = new Recharge();
        r.customerId = c.id;
        r.name = account.name;
        r.money = amount;
        r.createTime = System.currentTimeMillis();
        recharges.add(r);
        return new com.google.gson.JsonPrimitive(money(c.money));
    }

    private JsonElement customerList(Map<String, String> p) {
        String key = p.get("nickName") == null ? "" : p.get("nickName").trim();
        List<JsonElement> list = new ArrayList<>();
        for (Customer c : customers) {
            if (!matches(key, c.nickName)) continue;
            list.add(o("id", c.id, "nickName", c.nickName, "pic", c.pic, "mobile", c.mobile,
                    "money", money(c.money)));
        }
        return page(list, p);
    }

    private JsonElement rechargeList(Map<String, String> p) {
        Customer c = customer(p.get("uid"));
        List<JsonElement> list = new ArrayList<>();
        for (int i = recharges.size() - 1; i >= 0; i--) {
            Recharge r = recharges.get(i);
            if (!r.customerId.equals(c.id)) continue;
            list.add(o("NAME", r.name, "money", money(r.money), "createTime", time(r.createTime)));
        }
        return page(list, p);
    }

    // ---------------------------------------------------------------- notices

    private JsonElement noticeList(Map<String, String> p) {
        List<JsonElement> list = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            int count = 0;
            for (Comment c : comments) {
                if (c.topicId.equals(n.id)) count++;
            }
            list.add(o("id", n.id, "type", n.type, "content", n.content,
                    "createTime", time(n.createTime), "evaNum", String.valueOf(count),
                    "pics", n.pics, "videoPath", n.videoPath));
        }
        return page(list, p);
    }

    private JsonElement addNotice(Map<String, String> p) {
        String content = p.get("content") == null ? "" : p.get("content");
        String pics = p.get("pics") == null ? "" : p.get("pics");
        String videoPath = p.get("videoPath") == null ? "" : p.get("videoPath");
        if (content.length() == 0 && pics.length() == 0 && videoPath.length() == 0) {
            throw error("请输入动态内容");
        }
        String type = "1".equals(p.get("type")) ? "1" : "0";
        if (type.equals("1") && videoPath.length() == 0) throw error("请上传视频");
        Notice n = null;
        for (Notice x : notices) {
            if (x.id.equals(p.get("topicId"))) n = x;
        }
        if (n == null) {
            n = new Notice();
            n.id = newId();
            n.createTime = System.currentTimeMillis();
            notices.add(n);
        }
        n.type = type;
        n.content = content;
        n.pics = pics;
        n.videoPath = videoPath;
        return o("id", n.id);
    }

    private JsonElement commentList(Map<String, String> p) {
        List<JsonElement> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (!c.topicId.equals(p.get("topicId"))) continue;
            list.add(o("id", c.id, "nickName", c.nickName, "pic", c.pic, "content", c.content,
                    "createTime", time(c.createTime), "reply", c.reply));
        }
        return page(list, p);
    }

    // ---------------------------------------------------------------- regions

    private JsonElement regionList(String parent) {
        JsonArray a = new JsonArray();
        for (Region r : regions) {
            if (r.pCode.equals(parent)) a.add(regionJson(r));
        }
        return a;
    }

    private static JsonObject regionJson(Region r) {
        return o("name", r.name, "adCode", r.adCode, "pCode", r.pCode, "ppCode", r.ppCode);
    }

    private Region region(String adCode) {
        for (Region r : regions) {
            if (r.adCode.equals(adCode)) return r;
        }
        return null;
    }

    // ---------------------------------------------------------------- storerooms, distributors

    private JsonElement houseList(Map<String, String> p) {
        String key = p.get("keyWords") == null ? "" : p.get("keyWords").trim();
        List<JsonElement> list = new ArrayList<>();
        for (House h : houses) {
            if (!matches(key, h.name, h.address)) continue;
            list.add(o("id", h.id, "name", h.name, "address", h.address, "lat", h.lat, "lng", h.lng));
        }
        return page(list, p);
    }

    private JsonElement addHouse(Map<String, String> p) {
        String name = req(p, "name", "请输入仓库名称");
        String address = req(p, "address", "请选择仓库地址");
        House h = findHouse(p.get("houseId"));
        if (h == null) {
            h = new House();
            h.id = newId();
            houses.add(h);
        }
        h.name = name;
        h.address = address;
        h.lng = p.get("lng") == null ? "" : p.get("lng");
        h.lat = p.get("lat") == null ? "" : p.get("lat");
        return o("id", h.id);
    }

    private JsonElement senderList(Map<String, String> p) {
        String key = p.get("keyWords") == null ? "" : p.get("keyWords").trim();
        List<JsonElement> list = new ArrayList<>();
        for (Sender s : senders) {
            if (!houseMatches(p.get("houseId"), s.houseId)) continue;
            House h = findHouse(s.houseId);
            if (!matches(key, s.name, s.mobile, h == null ? "" : h.name)) continue;
            list.add(o("id", s.id, "name", s.name, "mobile", s.mobile, "houseId", s.houseId,
                    "houseName", h == null ? "" : h.name));
        }
        return page(list, p);
    }

    private JsonElement addSender(Map<String, String> p) {
        House h = findHouse(p.get("houseId"));
        if (h == null) throw error("请选择所属仓库");
        String name = req(p, "name", "请输入配送员姓名");
        String mobile = req(p, "mobile", "请输入配送员账号");
        Sender s = findSender(p.get("sendId"));
        for (Sender x : senders) {
            if (x != s && x.mobile.equals(mobile)) throw error("该账号已存在");
        }
        String password = p.get("password") == null ? "" : p.get("password");
        if (s == null) {
            if (password.length() == 0) throw error("请输入密码");
            s = new Sender();
            s.id = newId();
            senders.add(s);
        }
        s.houseId = h.id;
        s.name = name;
        s.mobile = mobile;
        if (password.length() > 0) s.password = password;
        return o("id", s.id);
    }

    private JsonElement addChild(Map<String, String> p) {
        String name = req(p, "name", "请输入名称");
        String userName = req(p, "userName", "请输入账号");
        Child c = null;
        for (Child x : children) {
            if (x.id.equals(p.get("bossId"))) c = x;
        }
        if (userName.equals(account.userName)) throw error("该账号已存在");
        for (Child x : children) {
            if (x != c && x.userName.equals(userName)) throw error("该账号已存在");
        }
        String password = p.get("password") == null ? "" : p.get("password");
        if (c == null) {
            if (password.length() == 0) throw error("请输入密码");
            c = new Child();
            c.id = newId();
            children.add(c);
        }
        c.name = name;
        c.userName = userName;
        if (password.length() > 0) c.password = password;
        return o("id", c.id);
    }

    // ---------------------------------------------------------------- shops

    private JsonElement shopList(Map<String, String> p) {
        String key = p.get("keyWords") == null ? "" : p.get("keyWords").trim();
        boolean all = "1".equals(p.get("isAll"));
        List<JsonElement> list = new ArrayList<>();
        for (Shop s : shops) {
            if (!all && !s.valid()) continue;
            if (!matches(key, s.shopName, s.address)) continue;
            list.add(shopJson(s));
        }
        return page(list, p);
    }

    private static JsonObject shopJson(Shop s) {
        return o("id", s.id, "shopName", s.shopName, "shopPic", s.shopPic, "address", s.address,
                "endDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(s.endDate),
                "isYx", s.valid() ? "1" : "0", "mobile", s.mobile, "content", s.content);
    }

    private JsonElement updateShop(Map<String, String> p) {
        Shop s = null;
        for (Shop x : shops) {
            if (x.id.equals(p.get("shopId"))) s = x;
        }
        if (s == null) {
            // A new shop needs its name; it is valid for one year.
            String name = req(p, "shopName", "请输入店铺名称");
            s = new Shop();
            s.id = newId();
            s.shopName = name;
            s.mobile = s.shopPic = s.pics = s.content = s.address = s.lng = s.lat = "";
            s.endDate = System.currentTimeMillis() + 365 * DAY;
            shops.add(s);
        }
        // Empty parameters leave their field unchanged.
        s.shopName = keep(p, "shopName", s.shopName);
        s.mobile = keep(p, "mobile", s.mobile);
        s.shopPic = keep(p, "shopPic", s.shopPic);
        s.pics = keep(p, "pics", s.pics);
        s.content = keep(p, "content", s.content);
        s.address = keep(p, "address", s.address);
        s.lng = keep(p, "lng", s.lng);
        s.lat = keep(p, "lat", s.lat);
        return o("id", s.id);
    }

    private JsonElement addShopWord(Map<String, String> p) {
        String words = req(p, "words", "请输入关键词");
        ShopWord w = null;
        for (ShopWord x : shopWords) {
            if (x.id.equals(p.get("wordsId"))) w = x;
        }
        if (w == null) {
            w = new ShopWord();
            w.id = newId();
            shopWords.add(w);
        }
        w.words = words;
        return o("id", w.id);
    }

    // ---------------------------------------------------------------- lookups (60000 when absent)

    private Product product(String id) {
        Product pr = findProduct(id == null ? "" : id);
        if (pr == null) throw error("商品不存在");
        return pr;
    }

    private ProductType productType(String id) {
        for (ProductType t : productTypes) {
            if (t.id.equals(id)) return t;
        }
        throw error("分类不存在");
    }

    private Card findCard(String id) {
        for (Card c : cards) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    private Card card(String id) {
        Card c = findCard(id);
        if (c == null) throw error("代言人不存在");
        return c;
    }

    private Notice notice(String id) {
        for (Notice n : notices) {
            if (n.id.equals(id)) return n;
        }
        throw error("动态不存在");
    }

    private Comment comment(String id) {
        for (Comment c : comments) {
            if (c.id.equals(id)) return c;
        }
        throw error("评论不存在");
    }

    private House findHouse(String id) {
        for (House h : houses) {
            if (h.id.equals(id)) return h;
        }
        return null;
    }

    private House house(String id) {
        House h = findHouse(id);
        if (h == null) throw error("仓库不存在");
        return h;
    }

    private Sender findSender(String id) {
        for (Sender s : senders) {
            if (s.id.equals(id)) return s;
        }
        return null;
    }

    private Sender sender(String id) {
        Sender s = findSender(id);
        if (s == null) throw error("配送员不存在");
        return s;
    }

    private Child child(String id) {
        for (Child c : children) {
            if (c.id.equals(id)) return c;
        }
        throw error("子账号不存在");
    }

    private Customer customer(String id) {
        for (Customer c : customers) {
            if (c.id.equals(id)) return c;
        }
        throw error("用户不存在");
    }

    private Shop shop(String id) {
        for (Shop s : shops) {
            if (s.id.equals(id)) return s;
        }
        throw error("店铺不存在");
    }

    private ShopWord shopWord(String id) {
        for (ShopWord w : shopWords) {
            if (w.id.equals(id)) return w;
        }
        throw error("关键词不存在");
    }

    // ---------------------------------------------------------------- helpers

    private static ApiException error(String message) {
        return new ApiException(CODE_ERROR, message);
    }

    /** A required parameter; 60000 with message when absent or blank. */
    private static String req(Map<String, String> p, String key, String message) {
        String v = p.get(key);
        if (v == null || v.trim().length() == 0) throw error(message);
        return v.trim();
    }

    /** The parameter when non-empty, else the old value. */
    private static String keep(Map<String, String> p, String key, String old) {
        String v = p.get(key);
        return v == null || v.length() == 0 ? old : v;
    }

    private static double number(String text, String message) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            throw error(message);
        }
    }

    /** Comma list to items; "" gives an empty list. */
    private static List<String> split(String text) {
        List<String> list = new ArrayList<>();
        if (text == null || text.length() == 0) return list;
        for (String s : text.split(",", -1)) {
            list.add(s.trim());
        }
        return list;
    }

    /** True when key is empty or any field contains it. */
    private static boolean matches(String key, String... fields) {
        if (key == null || key.length() == 0) return true;
        for (String f : fields) {
            if (f != null && f.contains(key)) return true;
        }
        return false;
    }

    /** Page pageNumber (or pageNum, from 1) of pageSize items; without pageSize the whole list. */
    private static JsonArray page(List<JsonElement> list, Map<String, String> p) {
        int size = intParam(p.get("pageSize"), 0);
        int number = intParam(p.get("pageNumber") != null ? p.get("pageNumber") : p.get("pageNum"), 1);
        JsonArray a = new JsonArray();
        int from = size > 0 ? (Math.max(number, 1) - 1) * size : 0;
        int to = size > 0 ? Math.min(list.size(), from + size) : list.size();
        for (int i = from; i < to; i++) {
            a.add(list.get(i));
        }
        return a;
    }

    private static int intParam(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    /** "yyyy-MM-dd HH:mm:ss", or "" for 0 (not happened). */
    static String time(long t) {
        return t == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(t);
    }

    /**
     * A range bound as the app sends it ("yyyy-MM-dd HH:mm", also "yyyy-MM-dd" or with seconds).
     * An end bound covers its whole last unit. Absent or unreadable: no bound.
     */
    private static long parseTime(String text, boolean end) {
        if (text == null || text.trim().length() == 0) return end ? Long.MAX_VALUE : Long.MIN_VALUE;
        text = text.trim();
        int colons = text.length() - text.replace(":", "").length();
        String pattern = colons == 2 ? "yyyy-MM-dd HH:mm:ss" : colons == 1 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        long unit = colons == 2 ? 1000 : colons == 1 ? MINUTE : DAY;
        try {
            long t = new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
            return end ? t + unit - 1 : t;
        } catch (ParseException e) {
            return end ? Long.MAX_VALUE : Long.MIN_VALUE;
        }
    }

    /** A JSON object from key/value pairs; values that are not JSON become strings ("" for null). */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                j.add((String) kv[i], (JsonElement) v);
            } else {
                j.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
            }
        }
        return j;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    // ---------------------------------------------------------------- seed

    private String seedPic(String name, int rgb) {
        files.put("files/" + name, Png.solid(48, 48, rgb));
        return "files/" + name;
    }

    /** Drops everything (sessions, uploads) and seeds the store again; times are relative to now. */
    public synchronized void reset() {
        account = null;
        productTypes.clear();
        products.clear();
        evaluations.clear();
        regions.clear();
        banks.clear();
        lessons.clear();
        houses.clear();
        senders.clear();
        children.clear();
        customers.clear();
        cards.clear();
        orders.clear();
        notices.clear();
        comments.clear();
        moneyRecords.clear();
        balanceRecords.clear();
        shops.clear();
        shopWords.clear();
        recharges.clear();
        payments.clear();
        sessions.clear();
        files.clear();
        nextId = 1001;
        long now = System.currentTimeMillis();

        // The merchant. busPics is left unset, so the setup prompt for 经营证照 shows.
        Account a = new Account();
        a.id = "1000";
        a.userName = USER_NAME;
        a.password = PASSWORD;
        a.name = "清泉水站";
        a.pic = seedPic("seed_logo.png", 0x2E86DE);
        a.lat = "30.274085";
        a.lng = "120.155070";
        a.legalMan = "张伟";
        a.legalPhone = "13800138000";
        a.legalWx = "qingquan_zw";
        a.company = "杭州清泉饮用水有限公司";
        a.address = "浙江省杭州市西湖区文三路100号";
        a.mainProducts = "桶装水、瓶装水、饮水设备";
        a.premium = "5000.00";
        a.busPics = "";
        a.companyPics = seedPic("seed_company_1.png", 0x7FB3D5) + "," + seedPic("seed_company_2.png", 0x85C1E9);
        a.yjPercent = "0.1";
        a.clickFee = "0.50";
        a.fullMoney = "99.00";
        a.freight = "10.00";
        a.openId = "";
        a.realName = "";
        a.bankCardNo = "";
        a.bankName = "";
        a.bankNo = "";
        a.workTime = null;
        account = a;

        // Regions: province (pCode "0") > city > county; pCode is the parent, ppCode the grandparent.
        String[][] tree = {
                {"330000", "浙江省"}, {"330100", "杭州市"}, {"330106", "西湖区"}, {"330110", "余杭区"},
                {"330200", "宁波市"}, {"330203", "海曙区"}, {"330212", "鄞州区"},
                {"320000", "江苏省"}, {"320100", "南京市"}, {"320102", "玄武区"}, {"320106", "鼓楼区"},
                {"320500", "苏州市"}, {"320508", "姑苏区"}, {"320506", "吴中区"},
                {"440000", "广东省"}, {"440100", "广州市"}, {"440106", "天河区"}, {"440104", "越秀区"},
                {"440300", "深圳市"}, {"440305", "南山区"}, {"440304", "福田区"},
                {"110000", "北京市"}, {"110100", "北京市"}, {"110101", "东城区"}, {"110102", "西城区"}};
        String province = "0", city = "0";
        for (String[] row : tree) {
            Region r = new Region();
            r.adCode = row[0];
            r.name = row[1];
            if (row[0].endsWith("0000")) {
                r.pCode = "0";
                r.ppCode = "0";
                province = row[0];
            } else if (row[0].endsWith("00")) {
                r.pCode = province;
                r.ppCode = "0";
                city = row[0];
            } else {
                r.pCode = city;
                r.ppCode = province;
            }
            regions.add(r);
        }

        String[][] bankRows = {{"102", "中国工商银行"}, {"103", "中国农业银行"}, {"104", "中国银行"},
                {"105", "中国建设银行"}, {"301", "交通银行"}, {"308", "招商银行"}};
        for (String[] row : bankRows) {
            Bank b = new Bank();
            b.no = row[0];
            b.name = row[1];
            banks.add(b);
        }

        // Lessons: "1" pictures, "2" video.
        seedLesson("如何发布一件商品", "1", "平台运营", 128, new String[][]{
                {"第一步：在首页点击“新增商品”，选择商品分类。", seedPic("seed_lesson_1a.png", 0xF5B041)},
                {"第二步：上传商品主图，填写规格和价格。", seedPic("seed_lesson_1b.png", 0xF8C471)},
                {"第三步：选择销售区域后提交，商品即可上架。", seedPic("seed_lesson_1c.png", 0xFAD7A0)}});
        seedLesson("订单退款怎么处理", "1", "客服中心", 86, new String[][]{
                {"在订单查询的“退款”页找到申请退款的订单，查看退款原因和图片。", seedPic("seed_lesson_2a.png", 0x58D68D)},
                {"同意退款后货款原路退回；拒绝时请填写拒绝原因。", seedPic("seed_lesson_2b.png", 0x82E0AA)}});
        seedLesson("视频：店铺装修指南", "2", "平台运营", 240, new String[][]{
                {"店铺装修指南（视频）", seedPic("seed_lesson_3.png", 0xAF7AC5)}});
        seedLesson("视频：代言人推广入门", "2", "平台运营", 175, new String[][]{
                {"代言人推广入门（视频）", seedPic("seed_lesson_4.png", 0xBB8FCE)}});

        House h1 = seedHouse("西湖仓", "浙江省杭州市西湖区文三路100号", "30.277000", "120.129000");
        House h2 = seedHouse("余杭仓", "浙江省杭州市余杭区文一西路969号", "30.293000", "120.011000");
        Sender s1 = seedSender(h1, "李强", "13900000001");
        Sender s2 = seedSender(h1, "王磊", "13900000002");
        Sender s3 = seedSender(h2, "赵敏", "13900000003");

        ProductType t1 = seedType("桶装水");
        ProductType t2 = seedType("瓶装水");
        ProductType t3 = seedType("饮水设备");
        Product p1 = seedProduct(t1, "农夫山泉桶装水", seedPic("seed_product_1.png", 0x5DADE2),
                new String[][]{{"18.9L", "22.00", "18.00"}}, new String[0], now - 30 * DAY);
        p1.pics.add(pic(seedPic("seed_product_1a.png", 0x85C1E9), "天然水源，每日配送"));
        Product p2 = seedProduct(t1, "怡宝纯净水桶装", seedPic("seed_product_2.png", 0x48C9B0),
                new String[][]{{"18.9L", "20.00", "16.00"}, {"11.3L", "15.00", "12.00"}},
                new String[]{"330106", "330110"}, now - 25 * DAY);
        p2.pics.add(pic(seedPic("seed_product_2a.png", 0x76D7C4), "纯净水，适合日常饮用"));
        p2.pics.add(pic(seedPic("seed_product_2b.png", 0xA3E4D7), "两种规格可选"));
        Product p3 = seedProduct(t2, "百岁山矿泉水", seedPic("seed_product_3.png", 0xEC7063),
                new String[][]{{"570ml*24瓶", "52.00", "45.00"}}, new String[]{"330000"}, now - 20 * DAY);
        p3.pics.add(pic(seedPic("seed_product_3a.png", 0xF1948A), "整箱配送"));
        Product p4 = seedProduct(t3, "立式温热饮水机", seedPic("seed_product_4.png", 0x99A3A4),
                new String[][]{{"标准款", "399.00", "320.00"}}, new String[0], now - 15 * DAY);
        p4.pics.add(pic(seedPic("seed_product_4a.png", 0xB2BABB), "温热两用，一年保修"));

        // Spokespersons: three approved, two applications waiting.
        Card k1 = seedCard("陈晓", "杭州市西湖区", "chenxiao_wx", "13600000001", "1", now - 60 * DAY, 0xE59866);
        Card k2 = seedCard("林峰", "杭州市余杭区", "linfeng_wx", "13600000002", "1", now - 50 * DAY, 0xEDBB99);
        Card k3 = seedCard("黄丽", "杭州市拱墅区", "huangli_wx", "13600000003", "1", now - 40 * DAY, 0xF6DDCC);
        seedCard("吴刚", "宁波市海曙区", "wugang_wx", "13600000004", "0", now - 2 * DAY, 0xD7BDE2);
        seedCard("郑爽", "杭州市滨江区", "zhengshuang_wx", "13600000005", "0", now - DAY, 0xE8DAEF);

        Customer c1 = seedCustomer("小王", "13700000001", "浙江省杭州市西湖区文三路88号", k1, 0x5499C7);
        Customer c2 = seedCustomer("陈女士", "13700000002", "浙江省杭州市西湖区古墩路66号", k1, 0x52BE80);
        Customer c3 = seedCustomer("刘先生", "13700000003", "浙江省杭州市余杭区五常大道18号", k2, 0xF4D03F);
        Customer c4 = seedCustomer("周阿姨", "13700000004", "浙江省杭州市拱墅区湖墅南路9号", k3, 0xDC7633);

        // Customers' orders, one or more in each status the order tabs show.
        Order o;
        o = seedOrder(c1, h1, s1, "1", "2", now - HOUR, "请上午送达");
        seedItem(o, p1, 0, 2);
        o = seedOrder(c2, h1, s2, "2", "1", now - 3 * HOUR, "");
        seedItem(o, p2, 0, 1);
        seedItem(o, p3, 0, 1);
        o.payTime = 0;
        o.sendTime = now - 2 * HOUR;
        o = seedOrder(c3, h2, s3, "3", "3", now - 5 * HOUR, "");
        seedItem(o, p1, 0, 3);
        o.sendTime = now - 4 * HOUR;
        o.overTime = now - 3 * HOUR;
        o = seedOrder(c1, h1, s1, "3", "2", now - 20 * HOUR, "放门口即可");
        seedItem(o, p4, 0, 1);
        o.sendTime = now - 19 * HOUR;
        o.overTime = now - 18 * HOUR;
        o = seedOrder(c4, h2, s3, "5", "2", now - 10 * HOUR, "");
        seedItem(o, p3, 0, 2);
        o.sendTime = now - 9 * HOUR;
        o.refundReason = "收到时外包装破损";
        o.refundTime = now - 8 * HOUR;
        o.refundPics = seedPic("seed_refund_1.png", 0xCD6155);
        o = seedOrder(c2, h1, s2, "6", "2", now - 6 * HOUR, "");
        seedItem(o, p2, 1, 2);
        o.sendTime = now - 5 * HOUR;
        o.refundReason = "送错了规格，我买的是18.9L的，要求退款";
        o.refundTime = now - 30 * MINUTE;
        o.refundPics = seedPic("seed_refund_2a.png", 0xA93226) + "," + seedPic("seed_refund_2b.png", 0xC0392B)
                + "," + seedPic("seed_refund_2c.png", 0xE74C3C);
        o = seedOrder(c3, h2, s3, "7", "3", now - 12 * HOUR, "");
        seedItem(o, p1, 0, 1);
        o.sendTime = now - 11 * HOUR;
        o.refundReason = "不想要了";
        o.refundTime = now - 10 * HOUR;
        o.refundPics = seedPic("seed_refund_3a.png", 0x922B21) + "," + seedPic("seed_refund_3b.png", 0xB03A2E);
        o.refusalRefundReason = "桶装水已开封，无法退款";
        o.refusalRefundTime = now - 9 * HOUR;
        o = seedOrder(c4, h1, s1, "4", "2", now - 2 * HOUR, "");
        seedItem(o, p1, 0, 1);
        o = seedOrder(c2, h1, s1, "3", "2", now - 3 * DAY, "");
        seedItem(o, p1, 0, 5);
        o.sendTime = now - 3 * DAY + HOUR;
        o.overTime = now - 3 * DAY + 2 * HOUR;
        o = seedOrder(c1, h2, s3, "3", "3", now - 40 * DAY, "");
        seedItem(o, p3, 0, 1);
        o.sendTime = now - 40 * DAY + HOUR;
        o.overTime = now - 40 * DAY + 2 * HOUR;

        // Goods money: income of every completed order, one withdrawal; money is their sum.
        for (Order x : orders) {
            if (x.status.equals("3")) seedRecord(moneyRecords, "订单" + x.orderId + "货款", x.price(), x.overTime);
        }
        seedRecord(moneyRecords, "提现到微信", -20.00, now - 2 * DAY);
        Collections.sort(moneyRecords, new java.util.Comparator<MoneyRecord>() {
            @Override
            public int compare(MoneyRecord x, MoneyRecord y) {
                return Long.compare(x.time, y.time);
            }
        });
        // Balance: one recharge and the promotion (click) fees paid from it.
        seedRecord(balanceRecords, "余额充值", 1000.00, now - 7 * DAY);
        seedRecord(balanceRecords, "推广点击费", -150.00, now - 3 * DAY);
        seedRecord(balanceRecords, "推广点击费", -50.00, now - DAY);
        for (MoneyRecord r : moneyRecords) {
            a.money = round(a.money + r.amount);
        }
        for (MoneyRecord r : balanceRecords) {
            a.balance = round(a.balance + r.amount);
        }

        seedEvaluation(p1, c1, "0", "送货很快，水质不错，会回购", "感谢您的支持！",
                seedPic("seed_eva_1.png", 0x7DCEA0) + "," + seedPic("seed_eva_2.png", 0xA9DFBF), now - 2 * DAY);
        seedEvaluation(p1, c2, "1", "还行，就是送得有点晚", "", "", now - DAY);
        seedEvaluation(p3, c3, "0", "整箱送上楼，很方便", "", seedPic("seed_eva_3.png", 0xF9E79F), now - 5 * DAY);

        Notice n1 = new Notice();
        n1.id = newId();
        n1.type = "0";
        n1.content = "本周桶装水买五送一，欢迎订购！";
        n1.pics = seedPic("seed_notice_1a.png", 0x3498DB) + "," + seedPic("seed_notice_1b.png", 0x5DADE2);
        n1.videoPath = "";
        n1.createTime = now - 2 * DAY;
        notices.add(n1);
        Notice n2 = new Notice();
        n2.id = newId();
        n2.type = "0";
        n2.content = "端午节期间正常配送。";
        n2.pics = seedPic("seed_notice_2.png", 0x1ABC9C);
        n2.videoPath = "";
        n2.createTime = now - DAY;
        notices.add(n2);
        seedComment(n1, c1, "已经订了五桶！", "谢谢支持～", now - 2 * DAY + HOUR);
        seedComment(n1, c3, "活动到什么时候？", "", now - DAY);

        seedShop("清泉水站（文三路店）", "0571-88880001", "浙江省杭州市西湖区文三路100号", now + 200 * DAY, 0x2874A6);
        seedShop("清泉水站（余杭店）", "0571-88880002", "浙江省杭州市余杭区文一西路969号", now + 90 * DAY, 0x1F618D);
        seedShop("清泉水站（拱墅店）", "0571-88880003", "浙江省杭州市拱墅区湖墅南路9号", now - 10 * DAY, 0x1B4F72);
        for (String w : new String[]{"桶装水", "矿泉水", "送水上门"}) {
            ShopWord sw = new ShopWord();
            sw.id = newId();
            sw.words = w;
            shopWords.add(sw);
        }

        Recharge r = new Recharge();
        r.customerId = c1.id;
        r.name = a.name;
        r.money = 100;
        r.createTime = now - 4 * DAY;
        recharges.add(r);
        c1.money = r.money;
    }

    private void seedLesson(String title, String type, String author, int readNum, String[][] pics) {
        Lesson l = new Lesson();
        l.id = newId();
        l.title = title;
        l.lessonType = type;
        l.author = author;
        l.readNum = readNum;
        l.videoPath = type.equals("1") ? "" : "files/lesson_" + l.id + ".mp4";
        if (!type.equals("1")) {
            // A small MP4 file: its file-type box alone.
            files.put(l.videoPath, new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
        }
        l.pics.addAll(Arrays.asList(pics));
        lessons.add(l);
    }

    private House seedHouse(String name, String address, String lat, String lng) {
        House h = new House();
        h.id = newId();
        h.name = name;
        h.address = address;
        h.lat = lat;
        h.lng = lng;
        houses.add(h);
        return h;
    }

    private Sender seedSender(House h, String name, String mobile) {
        Sender s = new Sender();
        s.id = newId();
        s.houseId = h.id;
        s.name = name;
        s.mobile = mobile;
        s.password = "123456";
        senders.add(s);
        return s;
    }

    private ProductType seedType(String name) {
        ProductType t = new ProductType();
        t.id = newId();
        t.name = name;
        t.createTime = System.currentTimeMillis() - 60 * DAY;
        productTypes.add(t);
        return t;
    }

    private Product seedProduct(ProductType type, String name, String pic, String[][] prices, String[] adCodes,
                            long createTime) {
        Product p = new Product();
        p.id = newId();
        p.mid = newId();
        p.typeId = type.id;
        p.name = name;
        p.content = name;
        p.pic = pic;
        for (String[] row : prices) {
            Price pc = new Price();
            pc.spec = row[0];
            pc.price = row[1];
            pc.buyPrice = row[2];
            p.prices.add(pc);
        }
        p.adCodes.addAll(Arrays.asList(adCodes));
        p.createTime = createTime;
        products.add(p);
        return p;
    }

    private static ProductPic pic(String pic, String describes) {
        ProductPic pc = new ProductPic();
        pc.pic = pic;
        pc.describes = describes;
        return pc;
    }

    private Card seedCard(String name, String address, String wx, String mobile, String isApply, long createDate,
                      int rgb) {
        Card c = new Card();
        c.id = newId();
        c.typeId = "0";
        c.cardPic = seedPic("seed_card_" + c.id + ".png", rgb);
        c.name = name;
        c.address = address;
        c.isApply = isApply;
        c.wx = wx;
        c.mobile = mobile;
        c.createDate = createDate;
        cards.add(c);
        return c;
    }

    private Customer seedCustomer(String nickName, String mobile, String address, Card card, int rgb) {
        Customer c = new Customer();
        c.id = newId();
        c.nickName = nickName;
        c.pic = seedPic("seed_user_" + c.id + ".png", rgb);
        c.mobile = mobile;
        c.address = address;
        c.cardId = card.id;
        c.money = 0;
        customers.add(c);
        return c;
    }

    private Order seedOrder(Customer c, House h, Sender s, String status, String payType, long createTime,
                        String note) {
        Order o = new Order();
        o.orderId = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(createTime) + (nextId++);
        o.customerId = c.id;
        o.cardId = c.cardId;
        o.houseId = h.id;
        o.senderId = s.id;
        o.status = status;
        o.payType = payType;
        o.note = note;
        o.name = c.nickName;
        o.mobile = c.mobile;
        o.address = c.address;
        o.createTime = createTime;
        o.payTime = createTime + MINUTE;
        orders.add(o);
        return o;
    }

    private static void seedItem(Order o, Product p, int priceIndex, int num) {
        OrderItem item = new OrderItem();
        item.productId = p.id;
        item.productName = p.name;
        item.category = p.prices.get(priceIndex).spec;
        item.pic = p.pic;
        item.price = Double.parseDouble(p.prices.get(priceIndex).price);
        item.num = num;
        o.items.add(item);
    }

    private static void seedRecord(List<MoneyRecord> list, String content, double amount, long time) {
        MoneyRecord r = new MoneyRecord();
        r.content = content;
        r.amount = amount;
        r.time = time;
        list.add(r);
    }

    private void seedEvaluation(Product p, Customer c, String isAnonymous, String content, String reply,
                            String evaPics, long time) {
        Evaluation e = new Evaluation();
        e.id = newId();
        e.productId = p.id;
        e.nickname = c.nickName;
        e.pic = c.pic;
        e.isAnonymous = isAnonymous;
        e.content = content;
        e.reply = reply;
        e.evaPics = evaPics;
        e.createTime = time;
        evaluations.add(e);
    }

    private void seedComment(Notice n, Customer c, String content, String reply, long time) {
        Comment m = new Comment();
        m.id = newId();
        m.topicId = n.id;
        m.nickName = c.nickName;
        m.pic = c.pic;
        m.content = content;
        m.reply = reply;
        m.createTime = time;
        comments.add(m);
    }

    private void seedShop(String name, String mobile, String address, long endDate, int rgb) {
        Shop s = new Shop();
        s.id = newId();
        s.shopName = name;
        s.mobile = mobile;
        s.shopPic = seedPic("seed_shop_" + s.id + ".png", rgb);
        s.pics = "";
        s.content = "";
        s.address = address;
        s.lng = "";
        s.lat = "";
        s.endDate = endDate;
        shops.add(s);
    }
}
