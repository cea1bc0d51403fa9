/*
 * A Handler that only stores the Context it was given and defines no message handling.
 */
package cn.landevel.ui.viewpager;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

    Context m_Context ;

    public CycleViewPagerHandler(Context context){
        m_Context = context ;
    }
}
