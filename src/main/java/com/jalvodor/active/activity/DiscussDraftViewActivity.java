/*
 * Lists group discussion drafts in a grid and opens the chosen one for editing when it belongs to
 * the current user, or for viewing otherwise. The draft list comes from the launching intent and
 * is kept current by broadcasts handled in onCallback. The adapter reads the same DiscussDrafts
 * object, so each change is followed by notifyDataSetChanged. Several broadcasts, including the
 * discuss_exit action caught by receiver, simply close the screen.
 */
package com.jalvodor.active.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.DiscussDraft;
import com.jalvodor.active.model.DiscussDrafts;
import com.jalvodor.actives.AsApp;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscussDraftViewActivity extends BaseReceiveActivity {

	private DiscussDrafts m_DiscussDrafts;
	private GridView m_GridViewGroup;
	private ListAdapter m_ListAdapter;
	/**
	 * Passed to the member screen as discuss_collect; it stays false until the broadcast529
	 * action, which also closes this screen.
	 */
	private boolean m_bPostCollected;
	private String m_strMemberCode;

	// 结束本Activity
	BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	finish();
        }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_discuss_draft_view);
		
		IntentFilter filter = new IntentFilter("discuss_exit");
		// Registered here; unregistered in onDestroy.
		registerReceiver(receiver, filter);
		init();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void init() {
 		// Setup runs only when the inherited m_bInitSuccessed flag is true; otherwise no adapter
 		// or click handler is installed.
 		if (m_bInitSuccessed) {
			m_bPostCollected = false;

			// The extra must be an ArrayList of DiscussDraft; when it is absent, an empty list is
			// used and the grid shows no cells.
			Serializable extras = (Serializable) getIntent().getSerializableExtra("discuss_drafts");
			if (extras == null) {
				m_DiscussDrafts = new DiscussDrafts();
			} else {
				@SuppressWarnings("unchecked")
				ArrayList<DiscussDraft> discussdrafts = (ArrayList<DiscussDraft>) extras;
				m_DiscussDrafts = new DiscussDrafts(discussdrafts);
			}

			m_GridViewGroup = (GridView) DiscussDraftViewActivity.this.findViewById(R.id.listViewDiscussDraft);

			m_ListAdapter = this.new ListAdapter();
			m_GridViewGroup.setAdapter(m_ListAdapter);
			m_ListAdapter.notifyDataSetChanged();

			m_GridViewGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	DiscussDraft discussdraft = m_DiscussDrafts.get(position);
        			m_strMemberCode = discussdraft.getUserCode();
        			// The user's own draft goes to the editing screen, where REORDER_TO_FRONT
        			// brings an existing instance of that activity forward instead of stacking a
        			// new one.
        			if (m_strMemberCode.equals(AsApp.Classroom.Identity.getUserCode())) {
        				Bundle bundle = new Bundle();
        				bundle.putSerializable("discuss_draft", discussdraft);

        				Intent intent = new Intent(getApplicationContext(), GroupDiscussActivity.class);
        				intent.putExtras(bundle);
        				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        				startActivity(intent);
        			} else {
        				Bundle bundle = new Bundle();
        				bundle.putSerializable("discuss_draft", discussdraft);
        				bundle.putBoolean("discuss_collect", m_bPostCollected);

        				Intent intent = new Intent(getApplicationContext(), GroupDiscussMemberActivity.class);
        				intent.putExtras(bundle);
        				startActivity(intent);
        			}
	            }
	        });
		}
	}

	/**
	 * 返回
	 * @param v
	 */
	public void onBackClick(View v) {
	    finish();
	}

	@Override
    protected void onCallback(Intent intent) {
	    super.onCallback(intent);

	    String action = intent.getAction();
        // Only a leader merges an incoming draft. The first draft with the same user code is
        // removed and the new one is appended, so an update moves to the end: A, B, C updated with
        // B becomes A, C, B.
        if (action.equals("broadcast" + 533)) {
            if (AsApp.Classroom.isLeader()) {
				DiscussDraft discussdraft = (DiscussDraft) intent.getSerializableExtra("discuss_draft");
				String usercode = discussdraft.getUserCode();

				int count = m_DiscussDrafts.size();
				for (int i = 0; i < count; i++) {
					if (m_DiscussDrafts.get(i).getUserCode().equals(usercode)) {
						m_DiscussDrafts.remove(i);
						break;
					}
				}

				m_DiscussDrafts.add(discussdraft);
				m_ListAdapter.notifyDataSetChanged();
			}
        } else if (action.equals("broadcast" + 529)) {
        	m_bPostCollected = true;
        	
        	finish();
        } else if (action.equals("broadcast" + 577)) {
			finish();
        }
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_DiscussDrafts.size();
		}

		@Override
		public Object getItem(int position) {
			return m_DiscussDrafts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(DiscussDraftViewActivity.this, R.layout.activity_discuss_draft_listview_item, null);
				viewHolder = new ViewHolder();

				viewHolder.m_TextView = ((TextView) convertView.findViewById(R.id.textView));
				// Stored under a resource id key, as View.setTag with a key requires; getTag must
				// use the same key to read it back.
				convertView.setTag(R.string.app_name, viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag(R.string.app_name);
			}

			DiscussDraft discussdraft = m_DiscussDrafts.get(position);
			viewHolder.m_TextView.setText(discussdraft.getUserName());

			return convertView;
		}

	}

	public class ViewHolder {
		private TextView m_TextView;
	}

}
