// Stands in for the editor library's language base class; callers only pass the singletons around.
package com.myopicmobile.textwarrior.common;

public abstract class Language {
}
