/*
 * Loads the province and city tree from the bundled JSON asset into one shared instance. load
 * copies the asset stream into memory in 4096-byte chunks and decodes it as UTF-8. It then builds
 * ProvinceItemVO objects through BaseVO.parseList, and each province's nested child array becomes
 * its cities.
 */
package com.bridelia.data.assets;

import android.content.Context;
import android.util.Log;

import com.bridelia.data.core.BaseVO;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 读取 Assets 下的省市数据：data/province.json，格式为
 * [{"code":"440000","name":"广东省","child":[{"code":"440100","name":"广州市"}]}]
 */
public class AssetsDataLoader {
	private static final String TAG = "AssetsDataLoader";
	private static final String PROVINCE_FILE = "data/province.json";
	private static AssetsDataLoader instance;

	/**
	 * 省份列表，读取成功之前为 null
	 */
	public List<ProvinceItemVO> provinceList;

	public static AssetsDataLoader getInstance() {
		if (instance == null) {
			instance = new AssetsDataLoader();
		}
		return instance;
	}

	/**
	 * Reads the file only once; a failed read is logged and tried again on the next call.
	 */
	public void load(Context context) {
		// Any non-null list counts as loaded, so an asset holding [] gives an empty list and the
		// file is never read again.
		if (provinceList != null) {
			return;
		}
		try {
			InputStream is = context.getAssets().open(PROVINCE_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			is.close();
			provinceList = BaseVO.parseList(new JSONArray(out.toString("UTF-8")), ProvinceItemVO.class);
		} catch (Exception e) {
			Log.e(TAG, "读取省市数据失败！", e);
		}
	}
}
