package com.eltator.world.entity.tab.address;

/**
 * 收货地址列表的一行（AddressListAdapter 只绑定编辑按钮，不读字段）。
 */
public class AddressListBean {
}
