/*
 * Converts between the QR DTOs and fixed 32-character code texts, plus a shorter auth-card text.
 * Each generate method writes only version 1, joining DTO fields at fixed widths in decimal or
 * base 36 and appending the verify code. Each reGenerate method reverses one layout by cutting
 * fixed substrings and decoding them with BinHexOctUtils.hexOctDecimal. getQrTypeByQrTexT strips a
 * URL with qrTextRemoveHost and reads the type digit, so a caller can pick the matching parser.
 */
package com.ralriro.tool.qr;

import com.ralriro.tool.BinHexOctUtils;
import com.ralriro.tool.StringUtil;

/**
 * 二维码相关
 * 课本二维码生成规则如下
 * 32位文本
 * 类型（1 byte）|版本（1 byte）|权限（2 byte）|资源类型（4byte）|courseId（2byte）|LogicId（8byte）|00（2个0）|QrId（8byte）|CotentType（1byte）|验证码（3byte）
 *
 * 版本
 *  1 : 规则如上
 *
 * 权限
 *  10进制
 *
 * 资源类型
 *  36进制
 *
 * courseId
 *  36进制
 *
 * LogicId
 *  36进制
 *
 * QrId
 *  36进制
 *
 * ContentType
 *  10进制
 */
public class QrUtil {

    /**
     * Builds the textbook layout described in the class comment. It returns an empty string when
     * the version is not 1 or any step throws, null when there is no verify code, and otherwise
     * the joined text.
     */
    public static String generateQrBookText(QRBookDTO qrDTO) {
        String result = "";
        if (qrDTO.getVersion() == 1) {
            try {
                if (StringUtil.isBlank(qrDTO.getVerifyCode())){
                    result = null;
                } else {
                    // These widths are the offsets reGenerateQrBook cuts at (1+1+2+4+2+8+2+8+1 =
                    // 29, plus a 3-character verify code gives 32), so each value must fit its
                    // width: permission 0–99, courseId at most 36^2−1 = 1295, contentType 0–9.
                    result = qrDTO.getType()
                            + "" + qrDTO.getVersion()
                            + StringUtil.generateNumStr(qrDTO.getPermission(), 10, 2)
                            + StringUtil.generateNumStr(qrDTO.getBookType(), 36, 4)
                            + StringUtil.generateNumStr(qrDTO.getCourseId(), 36, 2)
                            + StringUtil.generateNumStr(qrDTO.getLogicId(), 36, 8) + "00"
                            + StringUtil.generateNumStr(qrDTO.getQrId(), 36, 8)
                            + StringUtil.generateNumStr(qrDTO.getContentType(), 10, 1)
                            + qrDTO.getVerifyCode();
                }
            } catch (Throwable t) {
                // Any Throwable is swallowed, so the caller sees only the empty string.
                result = "";
            }
        }
        return result;
    }

    /**
     * Returns null when the text is blank, is not exactly 32 characters, does not start with the
     * textbook type, or has a field that fails to parse. The version digit is stored but not
     * checked, and the "00" pad at 18–20 is skipped.
     */
    public static QRBookDTO reGenerateQrBook(String qrCodeContent){
        QRBookDTO result = null;
        if (!StringUtil.isBlank(qrCodeContent) && (qrCodeContent.length() == 32)){
            result = null;
            // 类型
            String type = qrCodeContent.substring(0,1);
            // Only the first character is compared, so this matches only while the type constant
            // prints as one character.
            if (!(QRDTO.QR_TYPE_BOOK + "").equals(type)){
                result = null;
            } else {
                // 版本
                try{
                    QRBookDTO qrDTO = new QRBookDTO();
                    int version = Integer.valueOf(qrCodeContent.substring(1,2));
                    int permission = Integer.valueOf(qrCodeContent.substring(2,4));
                    // Four base-36 digits reach at most 36^4−1 = 1679615, so narrowing the decoded
                    // long to int loses nothing.
                    int bookType = Long.valueOf(BinHexOctUtils.hexOctDecimal(qrCodeContent.substring(4,8),36)).intValue();
                    long courseId = Long.valueOf(BinHexOctUtils.hexOctDecimal(qrCodeContent.substring(8,10),36));
                    long logicId = Long.valueOf(BinHexOctUtils.hexOctDecimal(qrCodeContent.substring(10,18),36));
                    long qrId = Long.valueOf(BinHexOctUtils.hexOctDecimal(qrCodeContent.substring(20,28),36));
                    int contentType = Integer.valueOf(qrCodeContent.substring(28,29));
                    String verifyCode = qrCodeContent.substring(29);
                    qrDTO.setBookType(bookType);
                    qrDTO.setContentType(contentType);
                    qrDTO.setCourseId(courseId);
                    qrDTO.setLogicId(logicId);
                    qrDTO.setPermission(permission);
                    qrDTO.setQrId(qrId);
                    qrDTO.setVerifyCode(verifyCode);
                    qrDTO.setVersion(version);
                    result = qrDTO;
                } catch (Throwable t){
                    result = null;
                }
            }
        }
        return result;
    }


    /**
     * Writes authId plus a fixed offset in six base-36 digits, followed by the verify code;
     * authCardType and targetId are not part of the text. The empty-string and null cases match
     * generateQrBookText.
     */
    public static String generateAuthCardText(AuthCardDTO qrDTO) {
        String result = "";
        if (qrDTO.getVersion() == 1) {
            try {
                if (StringUtil.isBlank(qrDTO.getVerifyCode())){
                    result = null;
                } else {
                    // Six base-36 digits hold up to 36^6−1 = 2176782335, so authId plus the offset
                    // must stay at or below that to fit the width.
                    result = StringUtil.generateNumStr(qrDTO.getAuthId() + 1427539L, 36, 6) + qrDTO.getVerifyCode();
                }
            } catch (Throwable t) {
                result = "";
            }
        }
        return result;
    }

    /**
     * 生成二维码文本
     */
    public static String generateQrExamCardText(QRExamCardDTO qrDTO) {
        // Writes type, version, a two-digit permission, courseId in two base-36 digits, paperId in
        // ten, a "00" pad, userId in eleven and the verify code: 1+1+2+2+10+2+11+3 = 32. The
        // empty-string and null cases match generateQrBookText.
        String result = "";
        if (qrDTO.getVersion() == 1) {
            try {
                if (StringUtil.isBlank(qrDTO.getVerifyCode())){
                    result = null;
                } else {
                    result = qrDTO.getType()
                            + "" + qrDTO.getVersion()
                            + StringUtil.generateNumStr(qrDTO.getPermission(), 10, 2)
                            + StringUtil.generateNumStr(qrDTO.getCourseId(), 36, 2)
                            + StringUtil.generateNumStr(qrDTO.getPaperId(), 36, 10)
                            + "00"
                            + StringUtil.generateNumStr(qrDTO.getUserId(), 36, 11)
                            + qrDTO.getVerifyCode();
                }
            } catch (Throwable t) {
                result = "";
            }
        }
        return result;
    }

    /**
     * Reads courseId at 4–6, paperId at 6–16, userId at 18–29 and the verify code from 29,
     * skipping the pad. Returns null for blank text, text that is not 32 characters, a wrong type
     * or any parse failure; the version is not checked.
     */
    public static QRExamCardDTO reGenerateQrExamCard(String qrCodeContent){
        QRExamCardDTO result = null;
        if (!StringUtil.isBlank(qrCodeContent) && (qrCodeContent.length() == 32)){
            result = null;
            // 类型
            String type = qrCodeContent.substring(0,1);
            if (!(QRDTO.QR_TYPE_PAPER_EXAMCARD + "").equals(type)){
                result = null;
            } else {
                // 版本
                try{
                    int version = Integer.valueOf(qrCodeContent.substring(1,2));
                    int permission = Integer.valueOf(qrCodeContent.substring(2,4));
                    long courseId = Long.valueOf(BinHexOctUtils.hexOctDecimal(qrCodeContent.substring(4,6),36));
                    long paperId = Long.valueOf(BinHexOctUtils.hexOctDecimal(qrCodeContent.substring(6,16),36));
                    long userId = Long.valueOf(BinHexOctUtils.hexOctDecimal(qrCodeContent.substring(18,29),36));
                    String verifyCode = qrCodeContent.substring(29);
                    result = new QRExamCardDTO();
                    result.setCourseId(courseId);
                    result.setPaperId(paperId);
                    result.setUserId(userId);
                    result.setVerifyCode(verifyCode);
                    result.setVersion(version);
                    result.setPermission(permission);
                } catch (Throwable t){
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Uses the exam-card layout with the pad and user field replaced by zeros, so the two texts
     * differ only in the type digit and that block.
     */
    public static String generateQrExamPaperText(QRExamPaperDTO qrDTO) {
        String result = "";
        if (qrDTO.getVersion() == 1) {
            try {
                if (StringUtil.isBlank(qrDTO.getVerifyCode())){
                    result = null;
                } else {
                    result = qrDTO.getType()
                            + "" + qrDTO.getVersion()
                            + StringUtil.generateNumStr(qrDTO.getPermission(), 10, 2)
                            + StringUtil.generateNumStr(qrDTO.getCourseId(), 36, 2)
                            + StringUtil.generateNumStr(qrDTO.getPaperId(), 36, 10)
                            + "0000000000000" // userId
                            + qrDTO.getVerifyCode();
                }
            } catch (Throwable t) {
                result = "";
            }
        }
        return result;
    }

    /**
     * Ignores positions 16–29 entirely, so any characters there are accepted; otherwise it fails
     * to null like the other parsers.
     */
    public static QRExamPaperDTO reGenerateQrExamPaper(String qrCodeContent){
        QRExamPaperDTO result = null;
        if (!StringUtil.isBlank(qrCodeContent) && (qrCodeContent.length() == 32)){
            result = null;
            // 类型
            String type = qrCodeContent.substring(0,1);
            if (!(QRDTO.QR_TYPE_PAPER_EXAMPAPER + "").equals(type)){
                result = null;
            } else {
                // 版本
                try{
                    int version = Integer.valueOf(qrCodeContent.substring(1,2));
                    int permission = Integer.valueOf(qrCodeContent.substring(2,4));
                    long courseId = Long.valueOf(BinHexOctUtils.hexOctDecimal(qrCodeContent.substring(4,6),36));
                    long paperId = Long.valueOf(BinHexOctUtils.hexOctDecimal(qrCodeContent.substring(6,16),36));
                    String verifyCode = qrCodeContent.substring(29);
                    result = new QRExamPaperDTO();
                    result.setCourseId(courseId);
                    result.setPaperId(paperId);
                    result.setVerifyCode(verifyCode);
                    result.setVersion(version);
                    result.setPermission(permission);
                } catch (Throwable t){
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the stripped value is blank, is not 32 characters or starts with a
     * non-digit, since that parse error is swallowed.
     */
    public static Integer getQrTypeByQrTexT(String qrCodeContent) {
        String result = qrTextRemoveHost(qrCodeContent);
        Integer qrCodeType = null;
        if (!StringUtil.isBlank(result) && (result.length() == 32)) {
            try {
                qrCodeType = Integer.valueOf(result.substring(0, 1));
            } catch (Throwable t) {
            }
        }
        return qrCodeType;
    }

    /**
     * 从一个url中摘出第一个=之后、第一个&之前的字符串
     * 例如http://qr.example/ajd?type=asdb&a=12&b=sadf
     * 截取asdb
     */
    public static String qrTextRemoveHost(String qrCodeUrl) {
        // Cuts in order: it first drops everything through the first '=', then everything from the
        // first remaining '&'. So "a=b=c" gives "b=c", "x&y=z" gives "z", text with neither
        // character comes back whole, and blank input gives null.
        String result = qrCodeUrl;
        if (StringUtil.isBlank(result)) {
            result = null;
        } else {
            if (result.contains("=")) {
                result = result.substring(result.indexOf("=") + 1);
            }
            if (result.contains("&")) {
                result = result.substring(0, result.indexOf("&"));
            }
        }
        return result;
    }
}
