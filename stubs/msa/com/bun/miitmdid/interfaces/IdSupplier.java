// Stand-in for the MSA OAID SDK (com.bun.miitmdid), a closed vendor SDK no registry serves:
// the ids handed to IIdentifierListener.onSupport.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    boolean isSupported();
}
