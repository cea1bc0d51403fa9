/*
 * Feeds a grid of services, each cell showing an icon, a name and an unread-count badge taken from
 * a ServiceInfo. Cells are inflated only when no recycled view is given, and their three child
 * views are cached in a ViewHolder kept as the view's tag. Every getView call rebinds all three
 * fields, including the badge's visibility, so reused cells never show stale data.
 */
package cn.landevel.ui.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.landevel.R;
import cn.landevel.model.ServiceInfo;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {

    private Context m_Context ;

    /**
     * Only the reference is kept; ServiceGridView.refresh builds a new adapter over this same
     * list.
     */
    private List<ServiceInfo> m_ListServiceInfos ;

    public ServiceAdapter(Context context , List<ServiceInfo> infos){
        m_Context = context ;
        m_ListServiceInfos = infos ;
    }

    @Override
    public int getCount() {
        return m_ListServiceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return m_ListServiceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with a service if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (null == convertView){
            convertView = LayoutInflater.from(m_Context).inflate(R.layout.gv_service_item,parent,false);
            holder = new ViewHolder();
            holder.mIconImg = (ImageView)convertView.findViewById(R.id.img_service_item_icon);
            holder.mNameTv = (TextView)convertView.findViewById(R.id.tv_service_item_name);
            holder.mUnreadTv = (TextView)convertView.findViewById(R.id.tv_service_item_unread_count);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        ServiceInfo serviceInfo = m_ListServiceInfos.get(position);
        // The icon is applied as the view's background drawable rather than its image content.
        holder.mIconImg.setBackgroundResource(serviceInfo.getnIcon());
        holder.mNameTv.setText(serviceInfo.getServiceName());
        // Both branches set visibility because a recycled cell may still show an earlier row's
        // badge; a count of 0 or below hides it, while a count of 3 shows "3".
        if (serviceInfo.getUnReadCount() <= 0){
            holder.mUnreadTv.setVisibility(View.GONE);
        }else {
            holder.mUnreadTv.setVisibility(View.VISIBLE);
            holder.mUnreadTv.setText(String.valueOf(serviceInfo.getUnReadCount()));
        }

        return convertView;
    }


    class ViewHolder {
        ImageView   mIconImg ;
        TextView    mNameTv  ;
        TextView    mUnreadTv ;
    }

}
