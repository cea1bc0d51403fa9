/*
 * Lists the resources passed in the "resources" intent extra and opens ResourceViewActivity with
 * the tapped item's URL. The adapter reads the m_ResourceInfos field on every call, so init
 * replaces that field with the received list and calls notifyDataSetChanged to show it. A
 * broadcast whose action is "broadcast" plus 529 closes the screen.
 */
package com.jalvodor.active.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.ResourceInfo;
import com.jalvodor.active.model.ResourceInfos;

import java.io.Serializable;
import java.util.ArrayList;

public class ResourceListActivity extends BaseReceiveActivity {
  private ListView m_ListViewResource;
  private ResourceInfos m_ResourceInfos;
  private ListAdapter m_ListAdapter;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_resource_list);
    this.init();
  }
  
  @SuppressWarnings("unchecked")
  private void init() {
    // Set up only when the inherited m_bInitSuccessed flag is true; otherwise the list view gets
    // no adapter.
    if (this.m_bInitSuccessed) {
      this.m_ListViewResource= (ListView)this.findViewById(R.id.listViewResource);
      // Starts as an empty collection so the adapter can report zero rows before the extra is
      // read.
      this.m_ResourceInfos= new ResourceInfos();
      this.m_ListAdapter= new ListAdapter();
      this.m_ListViewResource.setAdapter(this.m_ListAdapter);
      this.m_ListViewResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The position indexes m_ResourceInfos directly, matching the adapter's getItem.
          ResourceInfo resourceInfo = (ResourceInfo) m_ResourceInfos.get(position);
          Bundle bundle = new Bundle();
          bundle.putSerializable("resource_url", resourceInfo.getUrl());
          Intent intent = new Intent(ResourceListActivity.this.getApplication(), ResourceViewActivity.class);
          intent.putExtras(bundle);
          ResourceListActivity.this.startActivity(intent);
        }
      });
      Serializable object= this.getIntent().getSerializableExtra("resources");
      if (object != null) {
        // Unchecked cast: the extra is assumed to be an ArrayList of ResourceInfo.
        ArrayList<ResourceInfo> list= (ArrayList<ResourceInfo>)object;
        this.m_ResourceInfos= new ResourceInfos(list);
        this.m_ListAdapter.notifyDataSetChanged();
      }
    }
  }
  
  public void onBackClick(View v) {
    this.finish();
  }

  @Override
  protected void onCallback(Intent data) {
    super.onCallback(data);
    String action= data.getAction();
    if (action.equals("broadcast" + 529)) {
      this.finish();
    }
  }
  
  /**
   * Holds the row's TextView so recycled rows skip findViewById.
   */
  public class ViewHolder {
    private TextView m_TextView ;
  }
  
  private class ListAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return m_ResourceInfos.size();
    }
    @Override
    public Object getItem(int position) {
      return m_ResourceInfos.get(position);
    }
    @Override
    public long getItemId(int position) {
      return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder = null;
      if (convertView== null) {
        convertView= View.inflate(ResourceListActivity.this, R.layout.activity_resource_listview_item, null);
        viewHolder= new ViewHolder();
        viewHolder.m_TextView= (TextView) convertView.findViewById(R.id.textView);
        // The tag is keyed by a resource id, because View.setTag(int, Object) requires an id
        // defined by the app.
        convertView.setTag(R.string.app_name, viewHolder);      
      }
      else {
        viewHolder= ((ViewHolder) convertView.getTag(R.string.app_name));
      }
      ResourceInfo resourceInfo= (ResourceInfo) m_ResourceInfos.get(position);
      viewHolder.m_TextView.setText(resourceInfo.getTitle());
      return convertView;
    }
  }
}
