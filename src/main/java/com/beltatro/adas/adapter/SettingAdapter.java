/*
 * Builds a settings list from plain strings, where each string is compared against string
 * resources to decide how its row is drawn. addItem and addSeparatorItem append strings, and the
 * latter records the index so getItemViewType can give separator rows a header layout. Other rows
 * get a layout with a toggle, an arrow and an info text. getView reuses rows through a ViewHolder
 * kept in the view tag, then sets the label, the visible side widgets and, for three toggle rows,
 * the checked state read from SpUtil. The camera toggle reports changes to a CommandListener,
 * while the AP-mode and HD toggles write their SpUtil keys themselves.
 */
package com.beltatro.adas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norvatra.utils.SpUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.bean.DeviceDesc;
import com.beltatro.adas.utils.AppUtils;

import java.util.ArrayList;
import java.util.TreeSet;

public class SettingAdapter extends android.widget.BaseAdapter {
    /**
     * Null until setCommandListener is called, and the camera toggle skips reporting while it is
     * null.
     */
    private CommandListener listener;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Type values must run from 0 to this count minus one, so ListView keeps a separate pool per
     * type and hands getView a convertView of the matching layout.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    private ArrayList<String> data = new ArrayList<>();
    /**
     * Indices in data that hold separator rows, filled only by addSeparatorItem.
     */
    private TreeSet<Integer> set = new TreeSet<>();

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Always null, so inflate returns each row's root view without attaching it to a parent.
     */
    private final ViewGroup viewGroup = null;

    /**
     * Separator rows fill only tv_name, while item rows fill all four views.
     */
    private class ViewHolder {
        TextView tv_name;
        ImageView iv_more;
        ToggleButton mTogBtn;
        TextView rightInfo;
    }

    public SettingAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void addItem(final String item) {
        data.add(item);
    }

    /**
     * Records the new item's index, so addSeparatorItem("A"), addItem("B"), addSeparatorItem("C")
     * leaves set as {0, 2}. Neither add method calls notifyDataSetChanged.
     */
    public void addSeparatorItem(final String item) {
        data.add(item);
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
    public Object getItem(int pos) {
        return data.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids are not stable across inserts.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(pos);
        // A fresh row is inflated by type and its holder stored in the tag, so later recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = inflater.inflate(R.layout.set_listview_item, viewGroup);
                    holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
                    holder.mTogBtn = (ToggleButton) convertView.findViewById(R.id.mTogBtn);
                    holder.rightInfo = (TextView) convertView.findViewById(R.id.info);
                    break;
                case TYPE_SEPARATOR:
                    convertView = inflater.inflate(R.layout.set_listview_item_header, viewGroup);
                    holder.tv_name = (TextView) convertView.findViewById(R.id.item_header);
                    break;
                // getItemViewType only returns 0 or 1, so this arm is not reached.
                default:
                    convertView = inflater.inflate(R.layout.set_listview_item_header, viewGroup);
                    holder.tv_name = (TextView) convertView.findViewById(R.id.item_header);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // These branches touch only tv_name, the one view a separator row's holder fills.
        if (data.get(pos).equals(mContext.getString(R.string.map_setting))) {
            holder.tv_name.setText(mContext.getString(R.string.map_setting));
        } else if (data.get(pos).equals(mContext.getString(R.string.setting_of_app))) {
            holder.tv_name.setText(mContext.getString(R.string.setting_of_app));
        } else if (data.get(pos).equals(mContext.getString(R.string.offline_map_download))) {
            holder.tv_name.setText(mContext.getString(R.string.offline_map_download));
            holder.mTogBtn.setVisibility(View.GONE);
            holder.iv_more.setVisibility(View.VISIBLE);
            holder.rightInfo.setVisibility(View.GONE);
        } else if (data.get(pos).equals(mContext.getString(R.string.setting_of_equipment))) {
            holder.tv_name.setText(mContext.getString(R.string.setting_of_equipment));
        } else if (data.get(pos).equals(mContext.getString(R.string.user_system_camera))) {
            holder.tv_name.setText(mContext.getString(R.string.user_system_camera));
            holder.mTogBtn.setVisibility(View.VISIBLE);
            holder.iv_more.setVisibility(View.GONE);
            holder.rightInfo.setVisibility(View.GONE);
            boolean enabled = SpUtil.getBoolean(App.getInstance(), "switch_video", false);
            // The old listener is removed before setChecked, so restoring state on a recycled row
            // does not fire the previous row's listener or send a command.
            holder.mTogBtn.setOnCheckedChangeListener(null);
            holder.mTogBtn.setChecked(enabled);
            holder.mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (listener != null) {
                        // This row does not write switch_video. The new state is only passed to
                        // the listener.
                        listener.OnCommand(mContext.getString(R.string.user_system_camera), b);
                    }
                }
            });
        } else if (data.get(pos).equals(mContext.getString(R.string.switch_ap_mode))) {
            int appmode = SpUtil.getInt(App.getInstance(), "app_mode", 0);
            holder.mTogBtn.setOnCheckedChangeListener(null);
            // An app_mode of 1 shows the switch_sta_mode label with the toggle on. Any other
            // value, including the default 0, shows switch_ap_mode with the toggle off.
            if (appmode == 1) {
                holder.tv_name.setText(mContext.getString(R.string.switch_sta_mode));
                holder.mTogBtn.setChecked(true);
            } else {
                holder.tv_name.setText(mContext.getString(R.string.switch_ap_mode));
                holder.mTogBtn.setChecked(false);
            }
            holder.mTogBtn.setVisibility(View.VISIBLE);
            holder.iv_more.setVisibility(View.GONE);
            holder.rightInfo.setVisibility(View.GONE);
            // A separate local is needed because holder is assigned more than once and so cannot
            // be captured by the anonymous listener.
            ViewHolder mHolder = holder;
            holder.mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The label and the stored app_mode change together, so the row shows the new
                    // mode without a redraw.
                    if (b) {
                        mHolder.tv_name.setText(mContext.getString(R.string.switch_sta_mode));
                        SpUtil.putInt(App.getInstance(), "app_mode", 1);
                    } else {
                        mHolder.tv_name.setText(mContext.getString(R.string.switch_ap_mode));
                        SpUtil.putInt(App.getInstance(), "app_mode", 0);
                    }
                }
            });
        } else if (data.get(pos).equals(mContext.getString(R.string.switch_hd))) {
            // The level defaults to 1 when unset. A value other than 0 or 1 sets neither the label
            // nor the toggle, leaving what the recycled row held.
            int level = SpUtil.getInt(mContext, "rt_front_res_level", 1);
            holder.mTogBtn.setOnCheckedChangeListener(null);
            if (level == 1) {
                holder.tv_name.setText(mContext.getString(R.string.switch_hd));
                holder.mTogBtn.setChecked(true);
            } else if (level == 0) {
                holder.tv_name.setText(mContext.getString(R.string.switch_sd));
                holder.mTogBtn.setChecked(false);
            }
            holder.mTogBtn.setVisibility(View.VISIBLE);
            holder.iv_more.setVisibility(View.GONE);
            holder.rightInfo.setVisibility(View.GONE);
            ViewHolder mHolder = holder;
            holder.mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {//高清
                        mHolder.tv_name.setText(mContext.getString(R.string.switch_hd));
                        // The level is read through mContext but written through App.getInstance,
                        // under the same key.
                        SpUtil.putInt(App.getInstance(), "rt_front_res_level", 1);
                    } else {//标清
                        mHolder.tv_name.setText(mContext.getString(R.string.switch_sd));
                        SpUtil.putInt(App.getInstance(), "rt_front_res_level", 0);
                    }
                }
            });
        } else if (data.get(pos).equals(mContext.getString(R.string.setting_record_quality))) {
            holder.tv_name.setText(mContext.getString(R.string.setting_record_quality));
            holder.mTogBtn.setVisibility(View.GONE);
            holder.iv_more.setVisibility(View.VISIBLE);
            holder.rightInfo.setVisibility(View.GONE);
        } else if (data.get(pos).equals(mContext.getString(R.string.device_storage_manage))) {
            holder.tv_name.setText(mContext.getString(R.string.device_storage_manage));
            holder.mTogBtn.setVisibility(View.GONE);
            holder.iv_more.setVisibility(View.VISIBLE);
            holder.rightInfo.setVisibility(View.GONE);
        } else if (data.get(pos).equals(mContext.getString(R.string.apk_update))) {
            holder.tv_name.setText(mContext.getString(R.string.apk_update));
            int localVersion = AppUtils.getLocalVersion(mContext);
            String versionName = AppUtils.getLocalVersionName(mContext);
            // versionName "1.2" with a version code of 30 displays as "V 1.2.30".
            holder.rightInfo.setText("V " + versionName + "." + localVersion);
            holder.rightInfo.setVisibility(View.VISIBLE);
            holder.mTogBtn.setVisibility(View.GONE);
            holder.iv_more.setVisibility(View.VISIBLE);
        } else if (data.get(pos).equals(mContext.getString(R.string.device_update))) {
            // The firmware version is shown only when both the device description and its version
            // are present. Otherwise rightInfo is hidden.
            DeviceDesc settingInfo = App.getInstance().getDeviceDesc();
            // Hiding first means a recycled row never keeps a version shown for an earlier item.
            holder.rightInfo.setVisibility(View.GONE);
            if (settingInfo != null) {
                String curVersion = settingInfo.getFirmware_version();
                if (curVersion != null) {
                    holder.rightInfo.setText("V " + curVersion);
                    holder.rightInfo.setVisibility(View.VISIBLE);
                }
            }

            holder.tv_name.setText(mContext.getString(R.string.device_update));
            holder.mTogBtn.setVisibility(View.GONE);
            holder.iv_more.setVisibility(View.VISIBLE);
        }
        // A string matching no branch returns the row with its text as inflated or as left by the
        // row's previous item.
        return convertView;
    }

    /**
     * Replaces any earlier listener, and null turns reporting off.
     */
    public void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    /**
     * Only the user_system_camera row calls this, passing that label and the toggle's new checked
     * state.
     */
    public interface CommandListener {
        void OnCommand(String text, boolean status);
    }

}
