/*
 * Feeds a settings ListView from a flat list of label strings, where some positions are marked as
 * section headers and the rest are ordinary rows. getView picks the layout from that mark, then
 * decides how the row looks by matching its label against string resources. Header labels turn
 * blue, navigation rows show iv_more, the AP-mode and HD rows show a toggle backed by an integer
 * preference, and the two update rows show a version on the right. Labels have to be added in
 * display order before the list is shown, because header positions are saved as indices when they
 * are added.
 */
package com.beltatro.adas.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norvatra.utils.SpUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.bean.DeviceDesc;
import com.beltatro.adas.main.App;

import java.util.ArrayList;
import java.util.TreeSet;

public class SettingAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Row labels in display order. Each label is also the key that getView matches against string
     * resources.
     */
    private ArrayList<String> data = new ArrayList<String>();
    /**
     * Indices in data that are headers. They are only ever appended, so an index stays valid only
     * while nothing is inserted or removed.
     */
    private TreeSet<Integer> set = new TreeSet<Integer>();

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Must equal the number of distinct types returned by getItemViewType, so that ListView keeps
     * a separate recycle pool for each type and hands back a convertView of the matching layout.
     */
    private static final int TYPE_MAX_COUNT = 2;

    private LayoutInflater inflater;
    /**
     * Always null, so each inflate call returns the layout's root view without attaching it to a
     * parent.
     */
    private final ViewGroup viewGroup = null;
    private CommandListener listener;


    public SettingAdapter(Context context) {
        super();

        this.mContext = context;
        inflater = LayoutInflater.from(context);

    }

    public void addItem(final String item) {
        data.add(item);
    }

    /**
     * The index is taken right after the add. For example, after three addItem calls a separator
     * lands at index 3, and getItemViewType(3) then returns TYPE_SEPARATOR.
     */
    public void addSeparatorItem(final String item) {
        data.add(item);
        // save separator position
        set.add(data.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        return set.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because rows have no other identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        int type = getItemViewType(position);

        // if there's no view to reuse
        if (rowView == null) {

            final ViewHolder holder = new ViewHolder();

            switch (type) {
                case TYPE_ITEM:
                    rowView = inflater.inflate(R.layout.set_listview_item, viewGroup);
                    holder.tv_name = (TextView) rowView.findViewById(R.id.tv_name);
                    holder.iv_more = (ImageView) rowView.findViewById(R.id.iv_more);
                    holder.mTogBtn = (ToggleButton) rowView.findViewById(R.id.mTogBtn);
                    holder.rightInfo = (TextView) rowView.findViewById(R.id.info);
                    break;
                // Header rows fill only tv_name. Only header labels may go through
                // addSeparatorItem, because the other branches use iv_more, mTogBtn and rightInfo,
                // which stay null here.
                case TYPE_SEPARATOR:

                    rowView = inflater.inflate(R.layout.set_listview_item_header, viewGroup);
                    holder.tv_name = (TextView) rowView.findViewById(R.id.item_header);
                    break;

                default:
                    rowView = inflater.inflate(R.layout.set_listview_item_header, viewGroup);
                    holder.tv_name = (TextView) rowView.findViewById(R.id.item_header);
                    break;
            }


            // save the view holder in a tag
            rowView.setTag(holder);

        }
        // set text
        final ViewHolder holder = (ViewHolder) rowView.getTag();
        if (data.get(position).equals(mContext.getString(R.string.setting_of_app))) {
            holder.tv_name.setText(mContext.getString(R.string.setting_of_app));
            // The colour is set every time the row is bound.
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blue_text));
        } else if (data.get(position).equals(mContext.getString(R.string.offline_map_download))) {
            holder.tv_name.setText(mContext.getString(R.string.offline_map_download));
            holder.mTogBtn.setVisibility(View.GONE);
            holder.iv_more.setVisibility(View.VISIBLE);
            holder.rightInfo.setVisibility(View.GONE);
        } else if (data.get(position).equals(mContext.getString(R.string.setting_of_equipment))) {
            holder.tv_name.setText(mContext.getString(R.string.setting_of_equipment));
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blue_text));
        } else if (data.get(position).equals(mContext.getString(R.string.switch_ap_mode))) {
            // Stored value 1 means STA, shown as a checked toggle with the STA label. A missing
            // value reads as 0, which gives the AP label and an unchecked toggle.
            int app_mode = SpUtil.getInt(App.getInstance(), "app_mode", 0);
            // Clears any listener left from the row's previous binding before setChecked, so
            // restoring the state does not write the preference or call setWifiHot.
            holder.mTogBtn.setOnCheckedChangeListener(null);
            if (app_mode == 1) {
                holder.tv_name.setText(mContext.getString(R.string.switch_sta_mode));
                holder.mTogBtn.setChecked(true);
            } else {
                holder.tv_name.setText(mContext.getString(R.string.switch_ap_mode));
                holder.mTogBtn.setChecked(false);
            }
            holder.mTogBtn.setVisibility(View.VISIBLE);
            holder.iv_more.setVisibility(View.GONE);
            holder.rightInfo.setVisibility(View.GONE);
            holder.mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        holder.tv_name.setText(mContext.getString(R.string.switch_sta_mode));
                        SpUtil.putInt(App.getInstance(), "app_mode", 1);
                        // Writes the new mode first, then calls setWifiHot for both directions, so
                        // setWifiHot runs after the new value is saved.
                        AppUtils.setWifiHot(App.getInstance());
                    } else {
                        holder.tv_name.setText(mContext.getString(R.string.switch_ap_mode));
                        SpUtil.putInt(App.getInstance(), "app_mode", 0);
                        AppUtils.setWifiHot(App.getInstance());
                    }
                }
            });
        } else if (data.get(position).equals(mContext.getString(R.string.switch_hd))) {
            // Defaults to 1, so with nothing stored the row shows HD and a checked toggle. A
            // stored value other than 0 or 1 changes neither the text nor the checked state left
            // on a recycled view.
            int rt_front_res_level = SpUtil.getInt(mContext, "rt_front_res_level", 1);
            holder.mTogBtn.setOnCheckedChangeListener(null);
            if (rt_front_res_level == 1) {
                holder.tv_name.setText(mContext.getString(R.string.switch_hd));
                holder.mTogBtn.setChecked(true);
            } else if (rt_front_res_level == 0) {
                holder.tv_name.setText(mContext.getString(R.string.switch_sd));
                holder.mTogBtn.setChecked(false);
            }
            holder.mTogBtn.setVisibility(View.VISIBLE);
            holder.iv_more.setVisibility(View.GONE);
            holder.rightInfo.setVisibility(View.GONE);
            // Attached only after setChecked, so only taps by the user update the label and the
            // stored level.
            holder.mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        holder.tv_name.setText(mContext.getString(R.string.switch_hd));
                        SpUtil.putInt(App.getInstance(), "rt_front_res_level", 1);
                    } else {
                        holder.tv_name.setText(mContext.getString(R.string.switch_sd));
                        SpUtil.putInt(App.getInstance(), "rt_front_res_level", 0);
                    }
                }
            });
        } else if (data.get(position).equals(mContext.getString(R.string.setting_record_quality))) {
            holder.tv_name.setText(mContext.getString(R.string.setting_record_quality));
            holder.mTogBtn.setVisibility(View.GONE);
            holder.iv_more.setVisibility(View.VISIBLE);
            holder.rightInfo.setVisibility(View.GONE);
        } else if (data.get(position).equals(mContext.getString(R.string.device_storage_manage))) {
            holder.tv_name.setText(mContext.getString(R.string.device_storage_manage));
            holder.mTogBtn.setVisibility(View.GONE);
            holder.iv_more.setVisibility(View.VISIBLE);
            holder.rightInfo.setVisibility(View.GONE);
        } else if (data.get(position).equals(mContext.getString(R.string.apk_update))) {
            holder.tv_name.setText(mContext.getString(R.string.apk_update));
            String localVersionName = AppUtils.getLocalVersionName(mContext);
            // For a version name x the row shows "V x" on the right, with iv_more beside it.
            holder.rightInfo.setText("V " + localVersionName);
            holder.rightInfo.setVisibility(View.VISIBLE);
            holder.mTogBtn.setVisibility(View.GONE);
            holder.iv_more.setVisibility(View.VISIBLE);

        } else if (data.get(position).equals(mContext.getString(R.string.device_update))) {
            DeviceDesc deviceDesc = App.getInstance().getDeviceDesc();
            // The firmware version is shown only when both the device description and its version
            // are present. Otherwise rightInfo is hidden.
            holder.rightInfo.setVisibility(View.GONE);
            if (deviceDesc != null) {
                String firmware_version = deviceDesc.getFirmware_version();
                if (firmware_version != null) {
                    holder.rightInfo.setText("V " + firmware_version);
                    holder.rightInfo.setVisibility(View.VISIBLE);
                }
            }
            holder.tv_name.setText(mContext.getString(R.string.device_update));
            holder.mTogBtn.setVisibility(View.GONE);
            holder.iv_more.setVisibility(View.VISIBLE);

        }
        return rowView;
    }

    public void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        TextView tv_name;
        ImageView iv_more;
        ToggleButton mTogBtn;
        TextView rightInfo;

    }

    /**
     * Callback stored through setCommandListener. It takes a setting key and an on/off state.
     */
    public interface CommandListener {
        void OnCommand(String key, boolean state);
    }
}
