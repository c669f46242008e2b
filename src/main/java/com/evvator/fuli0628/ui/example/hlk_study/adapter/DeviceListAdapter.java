/*
 * Feeds a list view with DeviceInfoCache entries, one inflated device_list_item row per entry. A
 * row whose entry id is "-999" shows only the add-device block. Every other row shows its 1-based
 * number, name, formatted ID and a connecting marker. The list is replaced whole through
 * setDevices or updateList, and only updateList tells the view to redraw.
 */
package com.evvator.fuli0628.ui.example.hlk_study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvator.fuli0628.R;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
	private Context mContext;
	private List<DeviceInfoCache> devices;

	public DeviceListAdapter(Context context, ArrayList<DeviceInfoCache> device) {
		mContext = context;
		devices = device;
	}

	/**
	 * Swaps the backing list without notifyDataSetChanged, so the view shows the new entries only
	 * after a later refresh; updateList does both.
	 */
	public void setDevices(ArrayList<DeviceInfoCache> devices) {
		this.devices = devices;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id does not stay with an entry when the list changes.
		return position;
	}

	public void updateList(ArrayList<DeviceInfoCache> device) {
		this.devices = device;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so each branch below sets the visibility of every block it switches;
		// otherwise a reused row would keep the state of its previous entry.
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(mContext).inflate(R.layout.device_list_item, parent, false);
		TextView deviceName = view.findViewById(R.id.device_text);
		TextView idText = view.findViewById(R.id.device_pwd);
		ImageView imgRight = view.findViewById(R.id.imgRight);
		TextView connecting = view.findViewById(R.id.tvConnecting);
		TextView tvNumber = view.findViewById(R.id.tvNumber);

		RelativeLayout rlTitle = view.findViewById(R.id.rlTitle);
		LinearLayout llDeviceInfo = view.findViewById(R.id.llDeviceInfo);
		LinearLayout llAddDevice = view.findViewById(R.id.llAddDevice);// 添加设备

		if (devices.get(position).getId().equals("-999")) {
			llDeviceInfo.setVisibility(View.GONE);
			imgRight.setVisibility(View.GONE);
			connecting.setVisibility(View.GONE);
			llAddDevice.setVisibility(View.VISIBLE);

			rlTitle.setVisibility(View.GONE);
		} else {
			llDeviceInfo.setVisibility(View.VISIBLE);
			rlTitle.setVisibility(View.VISIBLE);

			imgRight.setVisibility(View.VISIBLE);
			llAddDevice.setVisibility(View.GONE);

			tvNumber.setText(position + 1 + "");
			deviceName.setText(devices.get(position).getName());
			// The uid is cut into two-character groups, the last group taking the rest:
			// "A1B2C3D4E5F6" becomes "A1-B2-C3-D4-E5-F6". A uid shorter than ten characters makes
			// substring throw StringIndexOutOfBoundsException.
			String strMAC = devices.get(position).getUid(), strID;
			strID = strMAC.substring(0, 2) + "-" + strMAC.substring(2, 4) + "-" + strMAC.substring(4, 6) + "-"
					+ strMAC.substring(6, 8) + "-" + strMAC.substring(8, 10) + "-" + strMAC.substring(10);
			idText.setText("ID：" + strID);

			if (devices.get(position).getState() == DeviceInfoCache.IS_CONNECTING) {
				connecting.setVisibility(View.VISIBLE);
			} else {
				connecting.setVisibility(View.GONE);
			}
		}
		return view;
	}

}
