package com.dalmerex.meet.listener;

import com.dalmerex.meet.net.bean.BDAddress;

public interface AddressCallback {

    void onAddressFound(BDAddress address);

    /**
     * LocationHelper always passes null here.
     */
    void onAddressFailed(String message);
}
