/*
 * Carries the textbook fields of a 32-character textbook code; QrUtil.generateQrBookText writes
 * them and QrUtil.reGenerateQrBook fills a new instance from text.
 */
package com.ralriro.tool.qr;

/**
 * 课本二维码body
 */
public class QRBookDTO extends QRDTO {

    private Integer bookType;

    private Long logicId;

    private Long qrId;

    private Integer contentType;

    /**
     * Fixing the type here makes the first character of generated text the textbook type, which is
     * the character the parser checks.
     */
    public QRBookDTO(){
        this.setType(QR_TYPE_BOOK);
    }

    public Integer getBookType() {
        return bookType;
    }

    public void setBookType(Integer bookType) {
        this.bookType = bookType;
    }

    public Long getLogicId() {
        return logicId;
    }

    public void setLogicId(Long logicId) {
        this.logicId = logicId;
    }

    public Long getQrId() {
        return qrId;
    }

    public void setQrId(Long qrId) {
        this.qrId = qrId;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }
}
