// Stand-in for the MSA OAID SDK (com.bun.miitmdid), a closed vendor SDK no registry serves:
// the result callback of MdidSdkHelper.InitSdk.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
