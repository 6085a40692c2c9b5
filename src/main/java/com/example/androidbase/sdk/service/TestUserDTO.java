package com.example.androidbase.sdk.service;

import com.ralriro.entity.dataobject.BaseDTO;

/**
 * TestUserService 的数据类型
 */
public class TestUserDTO extends BaseDTO {
}
