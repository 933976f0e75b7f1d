package com.dalmerex.meet.listener;

import com.dalmerex.meet.net.bean.BDAddress;

public interface AddressCallback {

    void onAddressPicked(BDAddress address);

    void onAddressTyped(String content);
}
