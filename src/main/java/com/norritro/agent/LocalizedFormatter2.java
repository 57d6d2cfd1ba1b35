/*
 * Holds the given client holder plus an hs built from the string and the default Locale read once
 * at construction, so a later locale change does not reach formatter.
 */
package com.norritro.agent;

import android.content.Context;

import com.google.android.gms.internal.hs;

import java.util.Locale;

public class LocalizedFormatter2
{
    private static final String tag = LocalizedFormatter2.class.getSimpleName();
    private final BaseClient<ILocationService2> callback;
    private final Locale locale;
    private final hs formatter;

    public LocalizedFormatter2(Context context, String s, BaseClient<ILocationService2> clientholder)
    {
        callback = clientholder;
        locale = Locale.getDefault();
        formatter = new hs(s, locale);
    }
}
