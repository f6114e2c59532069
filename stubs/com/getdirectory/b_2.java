// Stands in for a library's holder of the application context.
package com.getdirectory;

import android.content.Context;

public class b_2 {
    public static Context a;
}
