/*
 * Holds the data for an authorization card code: a card kind, the authorised id and a target id.
 * The constructor fixes the type and version to the auth-card values, and
 * QrUtil.generateAuthCardText turns the object into text.
 */
package com.ralriro.tool.qr;

/**
 * 授权卡实体
 */
public class AuthCardDTO extends QRDTO {

    // 授权卡类型
    private Integer authCardType;

    /**
     * This is the only card kind defined here, and the constructor does not check authCardType
     * against it.
     */
    public static final Integer AUTH_CARD_TYPE_BOOK_DETAIL = 1;

    // 被授权ID
    private Long authId;

    // 被授权目标ID
    private Long targetId;

    public Integer getAuthCardType() {
        return authCardType;
    }

    public void setAuthCardType(Integer authCardType) {
        this.authCardType = authCardType;
    }

    public Long getAuthId() {
        return authId;
    }

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public AuthCardDTO(Integer authCardType, Long authId, Long targetId) {
        this.setType(QR_TYPE_AUTH_CARD);
        this.setVersion(1);
        this.authCardType = authCardType;
        this.authId = authId;
        this.targetId = targetId;
    }
}
