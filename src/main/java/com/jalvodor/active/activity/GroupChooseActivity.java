/*
 * Shows the groups passed in through the "groups" intent extra as a grid of names, and opens a
 * discussion screen for the tapped group. The adapter reads m_Groups on every call, so replacing
 * that field and notifying the adapter refreshes the grid. Two broadcast actions received through
 * the base class close the screen. One of them also sets m_bPostCollected, which later taps pass
 * on as "discuss_collect".
 */
package com.jalvodor.active.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.Group;
import com.jalvodor.active.model.Groups;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 小组选择
 * 
 */
public class GroupChooseActivity extends BaseReceiveActivity {
	private GridView m_GridViewGroup;

	private Groups m_Groups;

	private ListAdapter m_ListAdapter;

	/**
	 * Set only by onCallback, and sent with each tap as the "discuss_collect" extra.
	 */
	private boolean m_bPostCollected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_group_choose);
		this.init();
	}

	/**
	 * 控件初始化
	 */
	private void init() {
		// Setup runs only when the base class reports successful initialization; otherwise no
		// adapter or click listener is attached.
		if (true == this.m_bInitSuccessed) {
			this.m_bPostCollected = false;
			this.m_GridViewGroup = (GridView) findViewById(R.id.listViewGroup);
			// Starts empty so the adapter reports zero items until the extra is loaded.
			this.m_Groups = new Groups();
			this.m_ListAdapter = new ListAdapter();
			this.m_GridViewGroup.setAdapter(this.m_ListAdapter);
			this.m_GridViewGroup
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(final AdapterView<?> parent,
								final View view, final int position,
								final long id) {
							// The position indexes m_Groups directly, matching getItem.
							final Group group = (Group) GroupChooseActivity.this.m_Groups
									.get(position);
							final Bundle bundle = new Bundle();
							bundle.putSerializable("group", group);
							bundle.putBoolean("discuss_collect",
									GroupChooseActivity.this.m_bPostCollected);
							final Intent intent = new Intent(
									GroupChooseActivity.this.getApplication(),
									GroupDiscussActivity.class);
							intent.setFlags(0x00020000);
							intent.putExtras(bundle);
							GroupChooseActivity.this.startActivity(intent);
						}
					});
			final Serializable obj = this.getIntent().getSerializableExtra(
					"groups");
			if (obj != null) {
				// The extra must be an ArrayList of Group. The list replaces the empty Groups
				// before the adapter is notified.
				final ArrayList<Group> groups = (ArrayList<Group>) obj;
				this.m_Groups = new Groups(groups);
				this.m_ListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCallback(Intent intent) {
		super.onCallback(intent);
		final String strAction = intent.getAction();
		// Both actions finish the activity, but only this one marks the post as collected first.
		if (strAction.equals("broadcast" + 529)) {
			this.m_bPostCollected = true;
			this.finish();
		} else if (strAction.equals("broadcast" + 577)) {
			this.finish();
		}
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return GroupChooseActivity.this.m_Groups.size();
		}

		@Override
		public Object getItem(final int position) {
			return GroupChooseActivity.this.m_Groups.get(position);
		}

		@Override
		public long getItemId(final int position) {
			// Ids are positions, so they shift whenever the list changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(GroupChooseActivity.this,
						R.layout.activity_group_choose_listview_item, null);
				holder = new ViewHolder();
				holder.m_TextView = (TextView) convertView
						.findViewById(R.id.textView);
				// The holder is stored under a resource-id key so that a recycled view can hand it
				// back in the else branch.
				convertView.setTag(R.string.app_name, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.string.app_name);
			}
			final Group group = (Group) GroupChooseActivity.this.m_Groups
					.get(position);
			holder.m_TextView.setText(group.getGroupName());
			return convertView;
		}

	}

	public class ViewHolder {
		private TextView m_TextView;
	}
}
