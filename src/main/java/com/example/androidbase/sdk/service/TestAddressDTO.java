/*
 * Plain data object with three String fields (provinces, app types and client ids), each with a
 * getter and setter; it is built either empty or with all three values.
 */
package com.example.androidbase.sdk.service;

import com.ralriro.entity.dataobject.BaseDTO;

public class TestAddressDTO extends BaseDTO {

    /**
     * These fields have package access, so classes in this package can read them without the
     * getters.
     */
    String provinces;
    String appTypes;
    String clientIds;

    public TestAddressDTO() {
    }

    public String getProvinces() {
        return provinces;
    }

    public TestAddressDTO(String provinces, String appTypes, String clientIds) {
        this.provinces = provinces;
        this.appTypes = appTypes;
        this.clientIds = clientIds;
    }

    public void setProvinces(String provinces) {
        this.provinces = provinces;
    }

    public String getAppTypes() {
        return appTypes;
    }

    public void setAppTypes(String appTypes) {
        this.appTypes = appTypes;
    }

    public String getClientIds() {
        return clientIds;
    }

    public void setClientIds(String clientIds) {
        this.clientIds = clientIds;
    }
}
