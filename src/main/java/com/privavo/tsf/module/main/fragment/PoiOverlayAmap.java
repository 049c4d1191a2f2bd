/*
 * Places image markers on an AMap at one stored position and keeps each marker it adds, so the
 * markers can later be removed or looked up. Callers set the position through the constructor or
 * addData, then call addToMap with an image file path. Each marker goes to whatever position is
 * current at that call. removeFromMap and getPoiIndex both walk the same marker list.
 */
package com.privavo.tsf.module.main.fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;

public class PoiOverlayAmap {
	private ArrayList<Marker> mPoiMarks = new ArrayList<Marker>();
	private AMap mAMap;
	private LatLng mLatLng;
	private int position = 0;

	/**
	 * 构造函数
	 * 
	 * @param amap
	 *            AMap对象
	 * @param latLng
	 *            标注位置
	 */
	public PoiOverlayAmap(AMap amap, LatLng latLng) {
		mAMap = amap;
		mLatLng = latLng;
	}
	
	public void addData(LatLng latLng){
		
		// Changes the position for later addToMap calls only; markers already on the map stay
		// where they are.
		mLatLng = latLng;
	}

	/**
	 * 添加Marker到地图中。
	 */
	public void addToMap(String path) {
		try {
		
				Marker marker = mAMap.addMarker(getMarkerOptions(path));
				mPoiMarks.add(marker);
		
	
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 去掉PoiOverlay上所有的Marker。
	 */
	public void removeFromMap() {
		// Markers are taken off the map but stay in mPoiMarks, so getPoiIndex still finds them
		// afterwards.
		for (Marker mark : mPoiMarks) {
			mark.remove();
		}
	}

	private LatLngBounds getLatLngBounds() {
		LatLngBounds.Builder b = LatLngBounds.builder();


			LatLng p = new LatLng(mLatLng.latitude,mLatLng.longitude);
			b.include(p);
	
		return b.build();
	}

	private MarkerOptions getMarkerOptions(String path) {
		return new MarkerOptions()
				.position(
						new LatLng(
								mLatLng.latitude, mLatLng.longitude))
				.title("").icon(getBitmapDescriptor(path));
	}

	protected BitmapDescriptor getBitmapDescriptor(String path) {
	
			// BitmapDescriptorFactory.fromPath loads the marker image from a file at the given
			// path.
			return BitmapDescriptorFactory.fromPath(path);
	   
	}

	protected String getTitle(int index) {
		// Returns the index as text, for example 3 becomes "3".
		return String.valueOf(index);
	}

	public int getPoiIndex(Marker marker) {
		for (int i = 0; i < mPoiMarks.size(); i++) {
			if (mPoiMarks.get(i).equals(marker)) {
				return i;
			}
		}
		// -1 means the marker does not belong to this overlay; otherwise indices follow addToMap
		// order, so the third marker added gives 2.
		return -1;
	}

	protected String getSnippet(int index) {
		return "";
	}
}
