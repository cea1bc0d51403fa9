/*
 * A left-side drawer built on the SlidingMenu library, whose menu pane holds a user icon, a name
 * label and a list of menu entries. The constructor configures the drawer and sets its layout,
 * then init looks up the child views from that layout. setDatas later binds a MenuAdapter to the
 * list. Taps on the user-icon area and on list rows both go to the one listener set through
 * setOnMenuItemClickListener. That listener is read only when a tap happens, so it may be set
 * before or after setDatas.
 */
package cn.landevel.ui.menu;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.landevel.R;
import cn.landevel.config.App;
import cn.landevel.model.MenuInfo;
import cn.landevel.util.widget.CircleImageView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;

public class QuickSlidingMenu extends SlidingMenu {

    private Context  m_Context ;

    private ListView m_MenuListView ;
    private View m_MenuView ;
    private CircleImageView m_ImgIcon ;
    private TextView m_TvName ;
    private LinearLayout    m_llUserIcon ;

    private List<MenuInfo> m_ListMenuInfos ;

    private onMenuItemClickListener  m_MenuItemClickListener ;

    public QuickSlidingMenu(Context context) {
        super(context);
        m_Context = context ;
        setMode(SlidingMenu.LEFT);
        setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN );
        setShadowWidthRes(R.dimen.shadow_width);
        setShadowDrawable(R.drawable.shadow);
        // Multiplying before dividing keeps integer math from truncating 2/5 to zero; a 1080 px
        // screen width gives an offset of 432 px, the part of the content view left showing when
        // the menu is open.
        setBehindOffset(App.m_nScreenWidth  * 2/5);
        setFadeDegree(0.35f);
        // This must come before init, which finds its child views through getMenu().
        setMenu(R.layout.layout_sildingmenu);

        init();
    }

    private void init() {
        m_MenuView = getMenu();
        m_MenuListView = (ListView) m_MenuView.findViewById(R.id.lv_menu);
        m_ImgIcon = (CircleImageView) m_MenuView.findViewById(R.id.img_icon);
        m_TvName = (TextView) m_MenuView.findViewById(R.id.tv_name);
        m_llUserIcon = (LinearLayout) m_MenuView.findViewById(R.id.ll_user_icon);
        m_llUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_MenuItemClickListener.onUserIconClick();
            }
        });

    }

    public void setDatas(List<MenuInfo> datas){
        m_ListMenuInfos = datas ;
        // Each call wraps the given list in a fresh adapter and replaces the previous click
        // listener.
        m_MenuListView.setAdapter(new MenuAdapter(m_Context, m_ListMenuInfos));
        m_MenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list passed to setDatas, and view is the tapped row.
                m_MenuItemClickListener.onMenuItemClick(view, position);
            }
        });
    }

    public void setOnMenuItemClickListener(onMenuItemClickListener l ){
        m_MenuItemClickListener = l ;
    }

    /**
     * The icon and name views are exposed so callers can fill in the user's picture and name.
     */
    public CircleImageView getIconView(){
        return m_ImgIcon ;
    }

    public TextView getNameView(){
        return m_TvName ;
    }

    /**
     * Pass one onMenuItemClickListener interface callback to obtain click events.
     */
    public interface onMenuItemClickListener {

        abstract void onUserIconClick();

        /**
         * pos is the row index in the list last given to setDatas.
         */
        abstract void onMenuItemClick(View v, int pos);
    }


}
