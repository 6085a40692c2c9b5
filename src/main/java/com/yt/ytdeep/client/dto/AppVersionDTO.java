package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class AppVersionDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
