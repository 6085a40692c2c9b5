package com.example.androidbase.sdk.service;

import com.ralriro.entity.QueryBase;

/**
 * TestUserService 的查询条件
 */
public class TestUserQuery extends QueryBase {
}
