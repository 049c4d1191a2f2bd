package com.privavo.tsf.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.module.main.adapter.AreaSelectAdapter;
import com.privavo.tsf.module.main.adapter.SelectRegionAdapter;
import com.privavo.tsf.module.main.bean.ProductsBean;
import com.privavo.tsf.module.main.bean.RegionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-level region picker for province, city and county. Tapping a county adds it to
 * addressList, which the grid shows. Confirming returns the joined adCodes and names. Tapping 全国
 * returns an empty adCode.
 */
public class SelectRegional extends BaseAppCompatTimeActivity implements View.OnClickListener {

    private static final int PROVINCE = 0;
    private static final int CITY = 1;
    private static final int COUNTY = 2;
    /**
     * Static handle to the last created instance. It is set in onCreate and is not cleared when
     * the activity finishes.
     */
    public static SelectRegional instance;

    /**
     * Holds the last picked province. The breadcrumb and back handlers reload its cities from its
     * adCode.
     */
    RegionBean nation = new RegionBean();
    /**
     * Holds the last picked city.
     */
    RegionBean city = new RegionBean();
    RegionBean country = new RegionBean();

    private TextView tv_all, tv_city, tv_province, tv_select, tv_confirm, select_regional_text;
    private RelativeLayout rl_delete, rl_back;
    private RecyclerView recyclerView,recycler_view_grid;

    private SelectRegionAdapter adapter;
    private AreaSelectAdapter adapterArea;
    private LinearLayout ll_location_address;

    private List<RegionBean> addressList = new ArrayList<>();
    private List<RegionBean> temp = new ArrayList<>();
    private List<String> areaList = new ArrayList<>();
    private List<String> adcodeList = new ArrayList<>();
    private int code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.select_regional);
        initContext();
        UserModule.getInstance().getProvince(new ResultHandler(PROVINCE));//PROVINCE = 省级添加
        }


    /**
     * All three request codes share one path. The list level comes from the breadcrumb texts, not
     * from what.
     */
    @Override
    protected void successHandle(Object object, int what) {
        switch (what) {
            case PROVINCE:
            case CITY:
            case COUNTY:
                // Empties the previous list object before the field is pointed at the new result.
                temp.clear();
                temp = (List<RegionBean>) object;
                // code 1 is the province list, 2 the city list and 3 the county list. The back
                // button is hidden only at province level, because there is no higher level.
                if (tv_province.getText().toString().trim().length() > 0) {//市
                    if (tv_city.getText().toString().trim().length() > 0) {//县
                        code = 3;
                        rl_delete.setVisibility(View.VISIBLE);
                    } else {
                        code = 2;
                        rl_delete.setVisibility(View.VISIBLE);
                    }
                } else {
                    code = 1;
                    rl_delete.setVisibility(View.GONE);
                }
                adapter = new SelectRegionAdapter(temp, SelectRegional.this, code);
                refreshViewSetting();
                //省市县单击事件的回调
                adapter.setOnItemClickListener(new SelectRegionAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // The same non-empty-text test as above decides whether a tap drills down
                        // or selects.
                        if (tv_province.getText().toString().trim().length() > 0) {//市
                            if (tv_city.getText().toString().trim().length() > 0) {//县

                                rl_delete.setVisibility(View.VISIBLE);
                                view.findViewById(R.id.rl_right).setVisibility(View.GONE);
                                // A county tap selects instead of drilling down. The merge below
                                // is the same as in clickAdd.
                                String id = temp.get(position).getAdCode();
                                List<RegionBean> deleteBean = new ArrayList<RegionBean>();
                                boolean isAdded = false;
                                for (int i = 0; i < addressList.size(); i++) {
                                    //判断三级联动之间的包含关系，如果有相同并且更小（别的级别的）的列表数据，那么就先做统一删除
                                    if (addressList.get(i).getAdCode().equals(id)) {
                                        if (addressList.get(i).getPCode().equals(temp.get(position).getPCode()) &&
                                                addressList.get(i).getPpCode().equals(temp.get(position).getPpCode())) {
                                            isAdded = true;
                                        } else {
                                            deleteBean.add(addressList.get(i));
                                        }
                                    } else if (addressList.get(i).getPCode().equals(id)) {
                                        deleteBean.add(addressList.get(i));
                                    } else if (addressList.get(i).getPpCode().equals(id)) {
                                        deleteBean.add(addressList.get(i));
                                    }
                                    // Also drops entries that are the tapped item's own city or
                                    // province. For example, with province P selected, picking
                                    // county C (pCode X, ppCode P) removes P and adds C.
                                    if (addressList.get(i).getAdCode().equals(temp.get(position).getPCode())) {
                                        deleteBean.add(addressList.get(i));
                                    } else if (addressList.get(i).getAdCode().equals(temp.get(position).getPpCode())) {
                                        deleteBean.add(addressList.get(i));
                                    }
                                }
                                // An exact match (same adCode, pCode and ppCode) is left as is.
                                // Tapping it again does not unselect it.
                                if (!isAdded) {
                                    addressList.add(temp.get(position));
                                }
                                addressList.removeAll(deleteBean);
                                adapterArea.setData(addressList);
                                adapterArea.notifyDataSetChanged();
                            } else {
                                //点击[市]单击事件
                                rl_delete.setVisibility(View.VISIBLE);
                                view.findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
                                //改变显示市名字
                                tv_city.setVisibility(View.VISIBLE);
                                tv_city.setText(temp.get(position).getName());

                                // City chosen: remember it and load its counties. Because tv_city
                                // is now non-empty, the county response switches the list to
                                // selection mode.
                                tv_select.setText("选择区");
                                city.setName(temp.get(position).getName());
                                city.setAdCode(temp.get(position).getAdCode());
                                city.setPCode(temp.get(position).getPCode());
                                city.setPpCode(temp.get(position).getPpCode());
                                UserModule.getInstance().getCounty(new ResultHandler(COUNTY), temp.get(position).getAdCode());
                            }
                        } else {
                            //点击[省]单击事件

                            rl_delete.setVisibility(View.VISIBLE);
                            view.findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
                            //改变显示省名字
                            tv_province.setVisibility(View.VISIBLE);
                            tv_province.setText(temp.get(position).getName());

                            // Province chosen: remember it and load its cities.
                            tv_select.setText("选择市");
                            nation.setName(temp.get(position).getName());
                            nation.setAdCode(temp.get(position).getAdCode());
                            nation.setPCode(temp.get(position).getPCode());
                            nation.setPpCode(temp.get(position).getPpCode());
                            UserModule.getInstance().getCity(new ResultHandler(CITY), temp.get(position).getAdCode());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void initContext() {
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        rl_delete.setOnClickListener(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_province.setText("");
        tv_province.setOnClickListener(this);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setText("");
        tv_city.setOnClickListener(this);
        tv_select = (TextView) findViewById(R.id.tv_select);

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        recycler_view_grid=(RecyclerView)findViewById(R.id.recycler_view_grid);

        // type 2 preloads the area list of the passed product. This must run before adapterArea is
        // built, because the adapter receives this list object.
        if (getIntent().getIntExtra("type",-1) == 2) {
            addressList=((ProductsBean) getIntent().getSerializableExtra("bean")).getAreaList();
        }

        adapterArea = new AreaSelectAdapter(addressList,SelectRegional.this);
        recycler_view_grid.setLayoutManager(new GridLayoutManager(this, 3));
        recycler_view_grid.setAdapter(adapterArea);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        select_regional_text = (TextView) findViewById(R.id.select_regional_text);
        ll_location_address = (LinearLayout) findViewById(R.id.ll_location_address);
        ll_location_address.setOnClickListener(this);
        select_regional_text.setText(App.getInstance().getCity() + App.getInstance().getLocationAddress());



    }

    /**
     * Closes without calling setResult, so the caller gets RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        SelectRegional.this.finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                SelectRegional.this.finish();
                break;
            case R.id.tv_all:

                // Whole country: an empty adCode with address 全国. The result code -1 is the value
                // of RESULT_OK.
                addressList.clear();
                Intent intent = new Intent();
                intent.putExtra("adCode", "");
                intent.putExtra("address", "全国");
                setResult(-1, intent);
                SelectRegional.this.finish();
                break;
            case R.id.tv_confirm:
                // Confirm needs at least one area. Otherwise a toast is shown and the picker stays
                // open.
                if (addressList.size()<=0){
                    T.showShort(this,"请选择区域");
                    return;
                }
                for (int i=0;i<addressList.size();i++){
                    areaList.add(addressList.get(i).getName());
                    adcodeList.add(addressList.get(i).getAdCode());
                }
                Intent intent1=new Intent();
                // listToString leaves a trailing separator, which is cut here. For example, codes
                // 110101 and 110102 give "110101,110102,", sent as "110101,110102". The size check
                // above keeps the joined string non-empty.
                intent1.putExtra("adCode",listToString(adcodeList,',').substring(0,listToString(adcodeList,',').length()-1));
                intent1.putExtra("address",listToString(areaList,' ').substring(0,listToString(areaList,' ').length()-1));
                SelectRegional.this.setResult(RESULT_OK, intent1);
                SelectRegional.this.finish();
                break;
            case R.id.ll_location_address:
                SelectRegional.this.finish();
                break;
            // Breadcrumb on the city: step back to the city list of the remembered province.
            case R.id.tv_city:
                rl_delete.setVisibility(View.VISIBLE);
                tv_province.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.GONE);
                tv_city.setText("");
                tv_province.setText(nation.getName());
                tv_select.setText("选择市");
                //市
                UserModule.getInstance().getCity(new ResultHandler(CITY), nation.getAdCode());
                break;
            // Breadcrumb on the province: clear both levels and reload the provinces.
            case R.id.tv_province:
                tv_province.setVisibility(View.GONE);
                tv_city.setVisibility(View.GONE);
                tv_province.setText("");
                tv_city.setText("");
                tv_select.setText("选择省");
                rl_delete.setVisibility(View.GONE);
                UserModule.getInstance().getProvince(new ResultHandler(PROVINCE));
                break;

            // Back one level: from the county list to cities, or from the city list to provinces.
            // Text and visibility of the breadcrumbs change together, because successHandle reads
            // the texts while this branch reads visibility.
            case R.id.rl_delete:

                if (tv_province.getVisibility() == View.VISIBLE) {
                    if (tv_city.getVisibility() == View.VISIBLE) {
                        rl_delete.setVisibility(View.VISIBLE);
                        tv_province.setVisibility(View.VISIBLE);
                        tv_city.setVisibility(View.GONE);
                        tv_city.setText("");
                        tv_province.setText(nation.getName());
                        tv_select.setText("选择市");
                        //市
                        UserModule.getInstance().getCity(new ResultHandler(CITY), nation.getAdCode());
                    } else {
                        // Left visible here. successHandle hides it once the province list arrives
                        // with an empty tv_province.
                        rl_delete.setVisibility(View.VISIBLE);
                        tv_province.setVisibility(View.GONE);
                        tv_city.setVisibility(View.GONE);
                        tv_province.setText("");
                        tv_city.setText("");
                        tv_select.setText("选择省");
                        UserModule.getInstance().getProvince(new ResultHandler(PROVINCE));
                    }
                } else {
                    rl_delete.setVisibility(View.GONE);
                }

                break;
        }
    }

    private void refreshViewSetting() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same merge as a county tap in successHandle. The new bean replaces any overlapping ancestor
     * or descendant, an exact match is not added twice, and the grid is refreshed afterwards.
     */
    public void clickAdd(RegionBean bean, int code) {
        String id = bean.getAdCode();
        List<RegionBean> deleteBean = new ArrayList<RegionBean>();
        boolean isAdded = false;
        for (int i = 0; i < addressList.size(); i++) {
            //判断三级联动之间的包含关系，如果有相同并且更小（别的级别的）的列表数据，那么就先做统一删除
            if (addressList.get(i).getAdCode().equals(id)) {
                if (addressList.get(i).getPCode().equals(bean.getPCode()) &&
                        addressList.get(i).getPpCode().equals(bean.getPpCode())) {
                    isAdded = true;
                } else {
                    deleteBean.add(addressList.get(i));
                }
            } else if (addressList.get(i).getPCode().equals(id)) {
                deleteBean.add(addressList.get(i));
            } else if (addressList.get(i).getPpCode().equals(id)) {
                deleteBean.add(addressList.get(i));
            }
            if (addressList.get(i).getAdCode().equals(bean.getPCode())) {
                deleteBean.add(addressList.get(i));
            } else if (addressList.get(i).getAdCode().equals(bean.getPpCode())) {
                deleteBean.add(addressList.get(i));
            }
        }
        if (!isAdded) {
            addressList.add(bean);
        }
        addressList.removeAll(deleteBean);
        adapterArea.setData(addressList);
        adapterArea.notifyDataSetChanged();
    }
    /**
     * Removes the grid item at position through the adapter.
     */
    public void removeRegion(String adCode,int position) {
        adapterArea.removeItem(position);
    }

    /**
     * Appends the separator after every element, including the last one. An empty list gives "".
     */
    public String listToString(List<String> stringList, char separator) {
        if (stringList.size() > 0) {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < stringList.size(); i++) {
                result.append(stringList.get(i)).append(separator);
            }
            return result.toString();
        }
        else
            return "";
    }
}
