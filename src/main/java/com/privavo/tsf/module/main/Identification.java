package com.privavo.tsf.module.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.base.adapter.BaseRecyclerAdapter;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.BitmapUtil;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.utils.WantuPic;
import com.privavo.tsf.common.utils.pic.Utils;
import com.privavo.tsf.module.main.adapter.ImageShowItemAdapter;
import com.privavo.tsf.module.main.fragment.FragmentStatistics;
import com.privavo.tsf.module.main.fragment.FragmentUserCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 认证信息提交
 */
public class Identification extends BaseAppCompatTimeActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private RecyclerView recycler_view_grid;
    private ImageView iv_add;
    private TextView bt_add_address;
    private ImageShowItemAdapter imageAdapter;
    private final static int SELECT_ONE_PHOTO = 4;
    private String[] contextPics;
    private List<String> listPic=new ArrayList<>();
    public List<String> pictures=new ArrayList<>();
    public static final int UPDATE = 2;
    public static final int GETTOKEN=7;
    private String token;
    public static Identification instance;
    List<String> upPic_list=new ArrayList<>();
    private final int NEED_CAMERA=200;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static reference to the most recently created instance, replaced on each onCreate.
        instance=this;
        setContentView(R.layout.identification);

        initView();
        initData();
    }

    private void initData() {
    }



    private void initView() {
        rl_back=findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        recycler_view_grid=findViewById(R.id.recycler_view_grid);

        // The "pics" extra is a comma-separated list of pictures already stored. Arrays.asList
        // returns a fixed-size list, so it is copied into upPic_list, which delete() and the
        // upload steps add to and remove from.
        if(getIntent().getStringExtra("pics")!=null && getIntent().getStringExtra("pics").length()>0){
            contextPics=convertStrToArray(getIntent().getStringExtra("pics"));
            listPic=Arrays.asList(contextPics);
            upPic_list.addAll(listPic);
            imageAdapter=new ImageShowItemAdapter(Identification.this, 0);
            recycler_view_grid.setLayoutManager(new GridLayoutManager(Identification.this, 3));
            recycler_view_grid.setAdapter(imageAdapter);
            imageAdapter.addPhoto(upPic_list);
        }else{
            imageAdapter=new ImageShowItemAdapter(Identification.this, 0);
            recycler_view_grid.setLayoutManager(new GridLayoutManager(Identification.this, 3));
            recycler_view_grid.setAdapter(imageAdapter);
        }


        iv_add=findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        bt_add_address=findViewById(R.id.bt_add_address);
        bt_add_address.setOnClickListener(this);
        // Appends the trailing empty entry that acts as the add tile. onItemClick opens the picker
        // only when this last, empty entry is tapped.
        imageAdapter.addPhoto();
        updatePhotoLayout();

        imageAdapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemClick(int position) {
                // Only the trailing empty entry opens the picker. Taps on real photos do nothing
                // here.
                if (position == imageAdapter.photoList.size() - 1 && TextUtils.isEmpty(imageAdapter.photoList.get(position))) {
                    if (ContextCompat.checkSelfPermission(Identification.this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED&&ContextCompat.checkSelfPermission(Identification.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)
                    {
                        Intent intent = new Intent(Identification.this, SelectPhoto.class);
                        // "num" is how many more pictures may be picked: 9 minus those already
                        // held. With 9 held it would be 0.
                        intent.putExtra("num", 9-upPic_list.size());
                        intent.putExtra("ifVideo", 0);
                        startActivityForResult(intent, SELECT_ONE_PHOTO);
                    }
                    else
                    {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        try{
            // At nine pictures the grid holds nine photos plus the empty add tile at index 9.
            // Removing that tile stops further picking.
            if(upPic_list.size()==9){
                imageAdapter.removePhoto(9);
                updatePhotoLayout();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_add:
                if (ContextCompat.checkSelfPermission(Identification.this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED&&ContextCompat.checkSelfPermission(Identification.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent = new Intent(Identification.this, SelectPhoto.class);
                    intent.putExtra("num", 9-upPic_list.size());
                    intent.putExtra("ifVideo", 0);
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                }
                else
                {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
                break;
            case R.id.bt_add_address:
                // Disabled during submission so a second tap cannot start another token request
                // and upload chain. It is re-enabled on the empty-list path, in failedHandle and
                // in upLoadFailed.
                bt_add_address.setClickable(false);
                bt_add_address.setFocusable(false);
                if(upPic_list.size()<=0){
                    //说明还未进行图片的选择
                    T.showLong(this,"请至少上传一张经营证照");
                    bt_add_address.setClickable(true);
                    bt_add_address.setFocusable(true);
                }else{
                    ProgressDialogUtil.showLoading(this);
                    // The token comes back in successHandle under GETTOKEN and is kept for every
                    // upload in the chain.
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                }

                break;
        }
    }


    public static String[] convertStrToArray(String str) {
        String[] strArray = null;
        // split drops trailing empty strings, so "a,b," gives two entries. An empty input would
        // give one empty entry, which initView avoids by checking the length first.
        strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }


    public void delete(int pos) {
        try{
            upPic_list.remove(pos);
            // Dropping from nine to eight pictures brings back the empty add tile that onResume
            // removed. It is appended before removing pos, so pos still points at the same photo.
            if(upPic_list.size()==8){
                imageAdapter.photoList.add("");
            }
            imageAdapter.photoList.remove(pos);
            updatePhotoLayout();
            imageAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == NEED_CAMERA)
        {
            // grantResults[0] is the CAMERA result, the first permission requested. A value of 0
            // equals PackageManager.PERMISSION_GRANTED.
            if(grantResults.length >0 && grantResults[0] == 0)
            {
                Intent intent = new Intent(Identification.this, SelectPhoto.class);
                intent.putExtra("num", 9-upPic_list.size());
                intent.putExtra("ifVideo", 0);
                startActivityForResult(intent, SELECT_ONE_PHOTO);
            }
            else
            {
                //提示用户权限获取失败
                T.showLong(this,"该功能需要相机和读写文件权限");
            }
        }
    }

    private List<String> stringList=new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == SELECT_ONE_PHOTO) {
            if(data==null){
                return;
            }else{
                // "list" holds the paths chosen in SelectPhoto. Each one goes to pictures,
                // upPic_list and the grid.
                stringList=data.getStringArrayListExtra("list");
            }

            for(int i=0;i<stringList.size();i++){
                pictures.add(stringList.get(i));
                upPic_list.add(stringList.get(i));
                imageAdapter.addPhoto(stringList.get(i));
            }

            updatePhotoLayout();

        }
    }


    /**
     * Setting the adapter again after notifying makes the RecyclerView rebind every item.
     */
    private void updatePhotoLayout() {
        imageAdapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(imageAdapter);
    }

    /**
     * Parallel lists filled by upLoadPic: a local path, and the index its uploaded URL is
     * reinserted at.
     */
    private List<String> resumeList=new ArrayList<>();
    private List<Integer> resumeNum=new ArrayList<>();
    @Override
    protected void successHandle(Object object, int tag) {
        switch (tag) {
            case GETTOKEN:
                // Stored in the field because the upload callbacks read token when they start the
                // next file.
                token= (String) object;
                upLoadPic(token);
                break;
            // The final submit succeeded. Refresh the user-centre and statistics fragments if they
            // exist, close BrandInfo and CompanyPhotos if they are open, then close this screen.
            case UPDATE:
                ProgressDialogUtil.dismiss(this);
                if(FragmentUserCenter.instance!=null){
                    FragmentUserCenter.instance.freshData();
                }
                if(FragmentStatistics.instance!=null){
                    FragmentStatistics.instance.freshData();
                }
                if(BrandInfo.instance!=null){
                    BrandInfo.instance.finish();
                }
                if(CompanyPhotos.instance!=null){
                    CompanyPhotos.instance.finish();
                }
                finish();
                break;
        }
    }

    public static final String IMG_API="sdhimg";
    /**
     * listener through listener8 form one chain, one link per position in resumeList, nine in all
     * to match the nine-picture cap. Each onUploadComplete puts the server URL back into
     * upPic_list at the index saved in resumeNum. It then either uploads the next local file with
     * the next listener or, when none is left, calls upLoad() to submit the list. Each
     * onUploadFailed ends the chain through upLoadFailed.
     */
    UploadListener listener=new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result res = uploadTask.getResult();
            String url = res.url;
            // Keeps the returned URL from "resource" onward and prefixes
            // NetworkConstants.IMG_SERVE. A URL without "resource" makes indexOf return -1, and
            // substring then throws StringIndexOutOfBoundsException.
            String picname=url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(0),NetworkConstants.IMG_SERVE+picname);
            // More local files remain, so start the second one with listener1 as its callback.
            if(resumeList.size()>1){
                String val = resumeList.get(1);
                // The file name is "android-", a random string, "-", the picture's saved index and
                // ".jpg". For example, index 2 gives "android-<random>-2.jpg".
                String picName="android-"+WantuPic.getRandomString()+"-"+resumeNum.get(1)+".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    public void run() {
                        try{
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 750, 750, 100);
                            if(data!=null){
                                App.wantuService.upload(data, IMG_API, WantuPic.option(picName), listener1, token);
                            }else{
                                upLoadFailed(1);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            upLoadFailed(1);
                        }
                    }
                });
            }else{
                upLoad();
            }
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result res = uploadTask.getResult();
            if (res != null) {
                String rid = res.requestId;
            }
            upLoadFailed(0);
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };
    UploadListener listener1=new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result res = uploadTask.getResult();
            String url = res.url;
            String picname=url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(1),NetworkConstants.IMG_SERVE+picname);

            if(resumeList.size()>2){
                String val = resumeList.get(2);
                String picName="android-"+WantuPic.getRandomString()+"-"+resumeNum.get(2)+".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    public void run() {
                        try{
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 750, 750, 100);
                            if(data!=null){
                                App.wantuService.upload(data, IMG_API, WantuPic.option(picName), listener2, token);
                            }else{
                                upLoadFailed(2);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            upLoadFailed(2);
                        }
                    }
                });
            }else {
                upLoad();
            }
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result res = uploadTask.getResult();
            if (res != null) {
                String rid = res.requestId;
            }
            upLoadFailed(1);
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };
    UploadListener listener2=new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result res = uploadTask.getResult();
            String url = res.url;
            String picname=url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(2),NetworkConstants.IMG_SERVE+picname);

            if(resumeList.size()>3){
                String val = resumeList.get(3);
                String picName="android-"+WantuPic.getRandomString()+"-"+resumeNum.get(3)+".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    public void run() {
                        try{
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 750, 750, 100);
                            if(data!=null){
                                App.wantuService.upload(data, IMG_API, WantuPic.option(picName), listener3, token);
                            }else{
                                upLoadFailed(3);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            upLoadFailed(3);
                        }
                    }
                });
            }else {
                upLoad();
            }
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result res = uploadTask.getResult();
            if (res != null) {
                String rid = res.requestId;
            }
            upLoadFailed(2);
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };

    UploadListener listener3 =new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result res = uploadTask.getResult();
            String url = res.url;
            String picname=url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(3),NetworkConstants.IMG_SERVE+picname);

            if(resumeList.size()>4){
                String val = resumeList.get(4);
                String picName="android-"+WantuPic.getRandomString()+"-"+resumeNum.get(4)+".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    public void run() {
                        try{
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 750, 750, 100);
                            if(data!=null){
                                App.wantuService.upload(data, IMG_API, WantuPic.option(picName), listener4, token);
                            }else{
                                upLoadFailed(4);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            upLoadFailed(4);
                        }
                    }
                });
            }else {
                upLoad();
            }
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result res = uploadTask.getResult();
            if (res != null) {
                String rid = res.requestId;
            }
            upLoadFailed(3);
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };
    UploadListener listener4=new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result res = uploadTask.getResult();
            String url = res.url;
            String picname=url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(4),NetworkConstants.IMG_SERVE+picname);

            if(resumeList.size()>5){
                String val = resumeList.get(5);
                String picName="android-"+WantuPic.getRandomString()+"-"+resumeNum.get(5)+".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    public void run() {
                        try{
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 750, 750, 100);
                            if(data!=null){
                                App.wantuService.upload(data, IMG_API, WantuPic.option(picName), listener5, token);
                            }else{
                                upLoadFailed(5);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            upLoadFailed(5);
                        }
                    }
                });
            }else{
                upLoad();
            }
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result res = uploadTask.getResult();
            if (res != null) {
                String rid = res.requestId;
            }
            upLoadFailed(4);
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };
    UploadListener listener5=new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result res = uploadTask.getResult();
            String url = res.url;
            String picname=url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(5),NetworkConstants.IMG_SERVE+picname);

            if(resumeList.size()>6){
                String val = resumeList.get(6);
                String picName="android-"+WantuPic.getRandomString()+"-"+resumeNum.get(6)+".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    public void run() {
                        try{
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 750, 750, 100);
                            if(data!=null){
                                App.wantuService.upload(data, IMG_API, WantuPic.option(picName), listener6, token);
                            }else{
                                upLoadFailed(6);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            upLoadFailed(6);
                        }
                    }
                });
            }else{
                upLoad();
            }
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result res = uploadTask.getResult();
            if (res != null) {
                String rid = res.requestId;
            }
            upLoadFailed(5);
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };
    UploadListener listener6=new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result res = uploadTask.getResult();
            String url = res.url;
            String picname=url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(6),NetworkConstants.IMG_SERVE+picname);

            if(resumeList.size()>7){
                String val = resumeList.get(7);
                String picName="android-"+WantuPic.getRandomString()+"-"+resumeNum.get(7)+".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    public void run() {
                        try{
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 750, 750, 100);
                            if(data!=null){
                                App.wantuService.upload(data, IMG_API, WantuPic.option(picName), listener7, token);
                            }else{
                                upLoadFailed(7);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            upLoadFailed(7);
                        }
                    }
                });
            }else{
                upLoad();
            }
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result res = uploadTask.getResult();
            if (res != null) {
                String rid = res.requestId;
            }
            upLoadFailed(6);
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };
    UploadListener listener7=new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result res = uploadTask.getResult();
            String url = res.url;
            String picname=url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(7),NetworkConstants.IMG_SERVE+picname);

            if(resumeList.size()>8){
                String val = resumeList.get(8);
                String picName="android-"+WantuPic.getRandomString()+"-"+resumeNum.get(8)+".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    public void run() {
                        try{
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 750, 750, 100);
                            if(data!=null){
                                App.wantuService.upload(data, IMG_API, WantuPic.option(picName), listener8, token);
                            }else{
                                upLoadFailed(8);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            upLoadFailed(8);
                        }
                    }
                });
            }else{
                upLoad();
            }
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result res = uploadTask.getResult();
            if (res != null) {
                String rid = res.requestId;
            }
            upLoadFailed(7);
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };
    UploadListener listener8=new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result res = uploadTask.getResult();
            String url = res.url;
            String picname=url.substring(url.indexOf("resource"));
            // listener8 handles the ninth and last possible file, so it always calls upLoad()
            // without checking for more.
            upPic_list.add(resumeNum.get(8),NetworkConstants.IMG_SERVE+picname);
            upLoad();
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result res = uploadTask.getResult();
            if (res != null) {
                String rid = res.requestId;
            }
            upLoadFailed(8);
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };

    /**
     * Moves every local file path, one starting with NetworkConstants.PATH, out of upPic_list into
     * resumeList, and records in resumeNum the index it had before any was taken out. Entries
     * already on the image server stay where they are. Entry k of resumeList and entry k of
     * resumeNum belong together and are handled by listener (k = 0) or listenerk.
     */
    private void upLoadPic(String token) {
        // A tap after a failed submit starts again from the list as it stands.
        resumeList.clear();
        resumeNum.clear();
        for(int i=0;i<upPic_list.size();i++){
            if(upPic_list.get(i).startsWith(NetworkConstants.PATH)){
                resumeList.add(upPic_list.get(i));
                resumeNum.add(i+resumeNum.size());
                upPic_list.remove(i);
                // Step back after removing, so the element that slid into slot i is checked too.
                i--;
            }
        }
        // Uploads run one at a time. Each listener's completion starts the next file, so
        // resumeList.size() decides how many listeners take part, from listener alone up to
        // listener8 for nine files.
        if(resumeList.size()>0){
            //那就说明有需要重新上图的图片
            String val = resumeList.get(0);
            String picName="android-"+WantuPic.getRandomString()+"-"+resumeNum.get(0)+".jpg";
            // Compression and upload run on WantuPic.SERVICE, off the main thread. When
            // getSmallBitmapBytes returns null or throws, no upload starts for this file and the
            // chain ends through upLoadFailed, as when an upload fails.
            WantuPic.SERVICE.submit(new Runnable() {
                public void run() {
                    try{
                        byte[] data = BitmapUtil.getSmallBitmapBytes(val, 750, 750, 100);
                        if(data!=null){
                            App.wantuService.upload(data, IMG_API, WantuPic.option(picName), listener, token);
                        }else{
                            upLoadFailed(0);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        upLoadFailed(0);
                    }
                }
            });

        }else{
            upLoad();
        }

    }


    /**
     * The upload of resumeList entry next failed, or its file could not be read: the local paths
     * from there on go back into upPic_list at their indexes, so the next tap uploads them again,
     * and the failure is shown with the submit button usable again. Runs on the main thread.
     */
    private void upLoadFailed(final int next) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = next; i < resumeList.size(); i++) {
                    upPic_list.add(resumeNum.get(i), resumeList.get(i));
                }
                resumeList.clear();
                resumeNum.clear();
                ProgressDialogUtil.dismiss(Identification.this);
                T.showShort(Identification.this, "图片上传失败");
                bt_add_address.setClickable(true);
                bt_add_address.setFocusable(true);
            }
        });
    }

    /**
     * Sorts with Utils.sort() when there are two or more entries, so the submitted order comes
     * from that comparator, not from insertion order. A sort failure is only logged, and the list
     * is then sent as it stands.
     */
    private void upLoad() {
        if(upPic_list.size()>1){
            try{
                Collections.sort(upPic_list, Utils.sort());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // listToString leaves a trailing comma, which the substring drops: ["a","b"] gives "a,b,"
        // and then "a,b". The list must not be empty here, because "" would make substring(0, -1)
        // throw. The submit button only reaches this path with at least one picture.
        UserModule.getInstance().addManagerCart(new ResultHandler(UPDATE),listToString(upPic_list,',').substring(0,listToString(upPic_list,',').length()-1));
    }

    /**
     * Appends the separator after every element, including the last one. An empty list gives "".
     */
    public String listToString(List list, char separator) {
        if(list.size()>0){
            StringBuilder sb = new StringBuilder();
            for(int i=0;i<list.size();i++) {
                sb.append(list.get(i)).append(separator);
            }
            return sb.toString();
        }else{
            return "";
        }

    }

    @Override
    protected void failedHandle(Object object, int tag) {
        super.failedHandle(object, tag);
        ProgressDialogUtil.dismiss(this);
        bt_add_address.setClickable(true);
        bt_add_address.setFocusable(true);
    }
}
