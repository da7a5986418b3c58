/*
 * Text view that shows the name stored for app id 1, or "Add App" when the name is missing or
 * blank. init starts a NameLoadTask with kind 0, which calls fillNameFromDatabase and so
 * lookupName, and then waits on join for the result. Both lookupName and getNameFromDatabase
 * supply the default when a value is null.
 */
package com.selreno.mlauncher.meusapps.app1;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.selreno.mlauncher.meusapps.banco.AppDatabase;

public class Name extends AppCompatTextView
{
    private static final String DEFAULT_TEXT = "Add App";
    
    public Name(Context context)
    {
        super(context);
        init(context);
    }
    
    public Name(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    public Name(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(@Nullable Context context)
    {
        if (context == null)
        {
            setText(DEFAULT_TEXT);
            return;
        }
        
        // Blocks the thread that constructs the view until the lookup thread ends.
        String name = getNameFromDatabase(context, 1);
        
        // lookupName trims a blank name such as "   " to "", and this check then replaces it with
        // the default.
        if (name != null && !name.trim().isEmpty())
        {
            setText(name.trim());
        }
        else
        {
            setText(DEFAULT_TEXT);
        }
    }
    
    private String getNameFromDatabase(@NonNull Context context, int id)
    {
        final String[] result = new String[1];
        Thread thread = new Thread(new NameLoadTask(context, id, result, 0));
        thread.start();
        try
        {
            // After join, the worker's write to result[0] is visible here. An interrupt ends the
            // wait early, and the default is returned if nothing was written.
            thread.join();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        return result[0] != null ? result[0] : DEFAULT_TEXT;
    }

    public static void fillNameFromDatabase(Context context, int id, String[] result) {
        lookupName(context, id, result);
    }

    private static void lookupName(Context context, int id, String[] result)
    {
        AppDatabase db = AppDatabase.getInstance(context);
        String name = db.appDao().getNameByAppId(id);
        // Stored names are trimmed, so "  Mail  " becomes "Mail".
        result[0] = (name != null) ? name.trim() : DEFAULT_TEXT;
    }

}
