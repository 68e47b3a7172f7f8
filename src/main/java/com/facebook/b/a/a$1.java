/*
 * NsdManager registration listener that keeps two strings. It passes the second string to a_2.Z
 * when registration fails, or when the registered service name differs from the first string.
 * Unregistration events are ignored.
 */
package com.facebook.b.a;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

final class a$1 implements NsdManager.RegistrationListener {
    final String tI;
    final String tJ;
    
    a$1(final String s, final String s2) {
        this.tI = s;
        this.tJ = s2;
    }
    
    @Override
    public final void onRegistrationFailed(final NsdServiceInfo nsdServiceInfo, final int n) {
        a_2.Z(this.tJ);
    }
    
    @Override
    public final void onServiceRegistered(final NsdServiceInfo nsdServiceInfo) {
        // NsdManager can rename a service to resolve a name conflict, so a changed name is handled
        // like a failure.
        if (this.tI.equals(nsdServiceInfo.getServiceName())) {
            return;
        }
        a_2.Z(this.tJ);
    }
    
    @Override
    public final void onServiceUnregistered(final NsdServiceInfo nsdServiceInfo) {
    }
    
    @Override
    public final void onUnregistrationFailed(final NsdServiceInfo nsdServiceInfo, final int n) {
    }
}
