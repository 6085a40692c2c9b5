/*
 * Empty class with no fields or methods, usable as a common supertype.
 */
package com.ralriro.entity.dataobject;

public class BaseDTO {
	
}
