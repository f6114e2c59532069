// Stands in for the editor library's language base class (Language); callers only pass the singletons around.
package com.myopicmobile.textwarrior.a;

public abstract class m {
}
