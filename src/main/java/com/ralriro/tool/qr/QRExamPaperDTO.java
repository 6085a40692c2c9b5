/*
 * Holds an evaluation-paper code's paper id; the constructor fixes the type that QrUtil checks.
 */
package com.ralriro.tool.qr;

/**
 * 评测卷二维码body
 */
public class QRExamPaperDTO extends QRDTO {


    public QRExamPaperDTO(){
        this.setType(QR_TYPE_PAPER_EXAMPAPER);
    }

    private Long paperId;

    public Long getPaperId() {
        return paperId;
    }

    public void setPaperId(Long paperId) {
        this.paperId = paperId;
    }
}
