/*
 * Builds and shows a light-themed alert with a confirm and a cancel button, and hands each press
 * to the subclass's onOkClick or onCancelClick hook from DialogListener before closing the dialog;
 * the three-argument show passes an empty title to the four-argument one.
 */
package com.jalvodor.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class ConfirmCancelDialog extends DialogListener
{
    private Context m_Context;
    
    public ConfirmCancelDialog( Context context )
    {
        m_Context = context;
    }
    
    @SuppressLint("NewApi")
    public AlertDialog show( String msg, String title,  
            String BtnOK, String BtnCannel )
    {
        // The Builder constructor that takes a theme needs API 11, hence the NewApi suppression.
        AlertDialog.Builder builder = new AlertDialog.Builder( m_Context, 
                AlertDialog.THEME_HOLO_LIGHT );
        builder.setTitle( title );
        builder.setMessage( msg );
        // The back key cannot close the dialog, so it ends only through one of the two buttons.
        builder.setCancelable( false );

        builder.setPositiveButton( BtnOK, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int id )
            {
                onOkClick();
                
                dialog.dismiss();
            }
        });
        
        builder.setNegativeButton( BtnCannel, 
                new DialogInterface.OnClickListener()
        { 
            public void onClick(DialogInterface dialog, int id) 
            {
                onCancelClick();
            
                // Unlike the confirm button, this path closes with cancel rather than dismiss.
                dialog.cancel();
            }
        });
        
        return builder.show();
    }
    
    public AlertDialog show( String msg,
            String BtnOK, String BtnCannel )
    {
        return show( msg, "", BtnOK, BtnCannel );
    }
}
