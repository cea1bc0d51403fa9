/*
 * A GridView that grows to show every row instead of scrolling, with helpers that bind a
 * ServiceInfo list through a ServiceAdapter. setDatas stores the list and binds it. refresh
 * rebinds a new adapter over that stored list, so it depends on setDatas having been called first.
 */
package cn.landevel.ui.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import cn.landevel.model.ServiceInfo;

import java.util.List;

public class ServiceGridView extends GridView {

    private List<ServiceInfo> m_ListInfos ;
    private Context m_Context ;

    public ServiceGridView(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);
        m_Context = context ;
    }

    public ServiceGridView(Context context) {
        super(context);
        m_Context = context ;
    }

    public ServiceGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_Context = context ;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a huge AT_MOST height so the grid expands to show all items
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE>>2, View.MeasureSpec.AT_MOST);

        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits; the full Integer.MAX_VALUE would spill into them.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setDatas(List<ServiceInfo> infos){
        m_ListInfos = infos ;
        setAdapter(new ServiceAdapter(m_Context, infos));
    }

    public List<ServiceInfo> getData(){
        return m_ListInfos ;
    }

    /**
     * A new adapter makes the grid re-read the stored list, so changes made in place, such as new
     * unread counts, appear.
     */
    public void refresh(){
        setAdapter(new ServiceAdapter(m_Context,m_ListInfos));
    }
}
