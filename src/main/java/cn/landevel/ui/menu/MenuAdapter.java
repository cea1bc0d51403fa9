/*
 * Supplies the rows of a ListView from a list of MenuInfo, each row showing the item's icon
 * resource and name. getView inflates the row layout only when no recycled view is passed in. It
 * caches the two child views in a ViewHolder stored as the view's tag and rebinds the data on
 * every call.
 */
package cn.landevel.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.landevel.R;
import cn.landevel.model.MenuInfo;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private Context         m_Context;
    /**
     * Only the reference is stored, so later changes the caller makes to this list are read on the
     * next getCount or getView call.
     */
    private List<MenuInfo>  m_ListMenuInfos;


    public MenuAdapter(Context context, List<MenuInfo> infos) {
        m_Context = context;
        m_ListMenuInfos = infos;
    }

    @Override
    public int getCount() {
        return m_ListMenuInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return m_ListMenuInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id follows the row slot rather than the MenuInfo in
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (null == convertView) {
            convertView = LayoutInflater.from(m_Context).inflate(R.layout.lv_menu_item, parent, false);
            holder = new ViewHolder();
            holder.mIconImg = (ImageView)convertView.findViewById(R.id.lv_menu_item_icon);
            holder.mNameTv = (TextView)convertView.findViewById(R.id.lv_menu_item_name);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder set when it was first inflated, so the
            // findViewById lookups are skipped.
            holder = (ViewHolder)convertView.getTag();
        }

        MenuInfo menuInfo = m_ListMenuInfos.get(position);
        holder.mIconImg.setImageResource(menuInfo.getIconRes());
        holder.mNameTv.setText(menuInfo.getName());

        return convertView;
    }



    class ViewHolder{
        ImageView   mIconImg ;
        TextView    mNameTv ;
    }
}
