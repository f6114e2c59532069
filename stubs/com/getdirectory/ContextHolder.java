// Stands in for a library's holder of the application context.
package com.getdirectory;

import android.content.Context;

public class ContextHolder {
    public static Context context;
}
