// Stand-in for the MSA OAID SDK (com.bun.miitmdid), a closed vendor SDK no registry serves:
// the empty supplier (OAID not supported, OAID "").
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    @Override
    public String getOAID() {
        return "";
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
