/*
 * Carries the paper and user ids for QrUtil's exercise-paper card text. The shorter constructors
 * fill in user 0, the no-permission constant and version 1, and each delegates to the
 * five-argument one, which also fixes the type.
 */
package com.ralriro.tool.qr;

/**
 * 练习卷二维码body
 */
public class QRExamCardDTO extends QRDTO {

    public QRExamCardDTO(Long courseId, Long paperId){
        this(courseId, paperId, QR_CONTENT_USER_NULL, QR_PERMISSION_NULL,1);
    }

    public QRExamCardDTO(Long courseId, Long paperId, Long userId){
        this(courseId, paperId, userId, QR_PERMISSION_NULL,1);
    }

    public QRExamCardDTO(Long courseId, Long paperId, Long userId, int permission){
        this(courseId, paperId, userId, permission, 1);
    }

    public QRExamCardDTO(Long courseId, Long paperId, Long userId, int permission, int version){
        this.setType(QR_TYPE_PAPER_EXAMCARD);
        this.setCourseId(courseId);
        this.setPaperId(paperId);
        this.setUserId(userId);
        this.setPermission(permission);
        this.setVersion(version);
    }

    // 用于解析二维码时
    public QRExamCardDTO(){
        // Leaves version, permission and the ids unset, because QrUtil.reGenerateQrExamCard sets
        // each one from the parsed text.
        this.setType(QR_TYPE_PAPER_EXAMCARD);
    }

    public static final transient Long QR_CONTENT_USER_NULL = 0L;

    private Long paperId;

    private Long userId;

    public Long getPaperId() {
        return paperId;
    }

    public void setPaperId(Long paperId) {
        this.paperId = paperId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
