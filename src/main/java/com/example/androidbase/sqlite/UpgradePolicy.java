/*
 * Chooses how TableSchema upgrades a table: DEFAULT runs the entity's own statements, CLEAR drops
 * and recreates it, losing its rows.
 */
package com.example.androidbase.sqlite;

/**
 * 表升级方式: CLEAR 删表重建
 */
public enum UpgradePolicy {
	DEFAULT, CLEAR
}
