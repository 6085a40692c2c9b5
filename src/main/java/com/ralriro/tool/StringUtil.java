package com.ralriro.tool;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String util.
 * @Package com.ralriro.tool
 * @MoudleName 工具类
 * @FileName StringUtil.java
 */
public class StringUtil {

    /**
     * Determines whether or not the string str is empty.
     * @Description  判断是否为空
     * @param str to check
     * @return <ul>
     *         <li>true: <code>str</code> is null, "" or " ".</li>
     *         <li>false:<code>str</code> is not empty.</li>
     *         </ul>
     */
    public static boolean isEmpty(String str) {
        // Only the exact single space counts as empty. Two spaces or a tab are not empty here;
        // isBlank treats any whitespace-only string as blank.
        return str == null || "".equals(str) || " ".equals(str);
    }
    /**
     * Searches a String for any chars in a given set of characters.
     * @Description  获取第一个匹配字符的位置
     * @param str the String to search, may be null or empty
     * @param searchChars the chars to search for, may be null or empty
     * @return The position that any of the searched chars found in the String,
     *         or -1 if no char found.
     */
    public static int indexOfAny(String str, String searchChars) {
        if (str == null || str.length() == 0 || searchChars == null || searchChars.length() == 0) {
            return -1;
        }
        // The index returned is the earliest position in str, not the first match in the order of
        // searchChars.
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            for (int j = 0; j < searchChars.length(); j++) {
                if (searchChars.charAt(j) == ch) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 转换字符成unicode.<br>
     * @Description  转换为unicode
     * @param str 被转换到unicode的源字符串，如果为null或length为0，则返回""
     * @return 返回字符转换成的unicode值.
     */
    public static String convert2Unicode(String str) {
        if (str == null) {
            str = "";
        }
        StringBuffer sb = new StringBuffer(1000);

        // clean up the StringBuffer
        sb.setLength(0);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            sb.append("\\u");
            // make sure the Hex String is four digits
            int high = c >>> 8;
            String tmp = Integer.toHexString(high);
            if (tmp.length() == 1)
                sb.append("0");
            sb.append(tmp.toUpperCase());
            tmp = Integer.toHexString(c & 0xFF);
            if (tmp.length() == 1)
                sb.append("0");
            sb.append(tmp.toUpperCase());
        }
        return new String(sb);
    }
    /**
     * 判断字符串是否不为空
     * @Description  判断字符串是否不为空
     * @param string 字符串
     * @return <ul><li>true: <code>str</code> is not empty.</li>
     *         <li>false:<code>str</code> is empty.</li></ul>
     */
    public static final boolean isNotEmpty(String string) {
        return !isEmpty(string);
    }
    /**
     * 连接字符串
     * @Description  连接字符串
     * @param objs 对象数组
     * @param joint 连接字符串
     * @return 连接后的字符串
     */
    public static final String join(Object[] objs, String joint) {
        StringBuffer ret = new StringBuffer();
        if (objs != null) {
            int len = objs.length;
            for (int i = 0; i < len; i++) {
                Object obj = objs[i];
                // A null element is appended as "null". The joint goes only between elements, and
                // a null array gives "".
                ret.append(obj);
                if (i + 1 < len) {
                    ret.append(joint);
                }
            }
        }
        return ret.toString();
    }
    /**
     * 连接字符串
     * @Description  连接字符串
     * @param objList 对象列表
     * @param joint 连接字符串
     * @return 连接后的字符串
     */
    public static final String join(List<?> objList, String joint) {
        StringBuffer ret = new StringBuffer();
        if (objList != null) {
            int len = objList.size();
            for (int i = 0; i < len; i++) {
                Object obj = objList.get(i);
                ret.append(obj);
                if (i + 1 < len) {
                    ret.append(joint);
                }
            }
        }
        return ret.toString();
    }
    /**
     * 转换数组
     * @Description  转换数组
     * @param string 字符串
     * @param separator 分隔符
     * @return 返回数组
     */
    public static final ArrayList<Integer> toList(String string, String separator) {
        ArrayList<Integer> list = null;

        if (!StringUtil.isEmpty(string)) {
            list = new ArrayList<Integer>();
            // The separator is a regular expression, so "." or "|" must be escaped by the caller.
            // Parts that fail to parse are skipped, so "1,x,3" gives [1, 3]. An empty input yields
            // null, not an empty list.
            String[] arr = string.split(separator);
            for (String v : arr) {
                try {
                    list.add(Integer.parseInt(v));
                } catch (Exception e) {
                    // Ingore
                }
            }
        }

        return list;
    }

    /**
     * Check and email.
     * @Description  检查是否为邮箱地址
     * @param email email address to be checked
     * @return <ul>
     *         <li>true: <code>email</code> is an email address.</li>
     *         <li>false:<code>email</code> is not an email address.</li>
     *         </ul>
     */
    public static boolean isEmail(String email) {
        if (isEmpty(email))
            return false;
        // matches() requires the whole string to fit the pattern, not just a substring of it. The
        // pattern is compiled again on every call.
        final String emailPatternString = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(emailPatternString);
        Matcher m = p.matcher(email);
        boolean result = m.matches();
        m = null;
        return result;
    }
    /**
     * 判断是否为null、长度为0或只有空白<br>
     * 判断是否为空
     * @Discription isBlank判断是否为null、长度为0或只有空白 <br>
     *              isEmpty判断字符串是否为null、""或" "
     * @param str 字符串
     * @return <ul><li>true: 只有空白</li>
     *         <li>false: 有非空字符</li></ul>
     */
    public static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }
    /**
     * 判断是否有非空字符<br>
     * 判断是否为空
     * @Discription isNotBlank判断是否有非空字符 <br>
     *              isEmpty判断字符串是否为null、""或" "
     * @param str 字符串
     * @return <ul><li>true: 有非空字符</li>
     *         <li>false: 只有空白</li></ul>
     */
    public static boolean isNotBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return false;
        }
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 异常消息转换为字符串
     * exception to string.
     * @Discription  异常消息转换为字符串
     * @param e Throwable
     * @return String exception trace string.
     */
    public static String exceptionToString(Throwable e) {
        // If printing the trace fails, the empty string is returned instead of throwing.
        String s = "";
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            s = sw.toString();
        } catch (Throwable t) {
        }
        return s;
    }
    /**
     * 字符替换
     * fooBar-->foo_bar
     * @Discription 字符替换
     * @param tfName 需要替换的字符
     * @return null为空
     */
    public static String tfName2xylName(String tfName) {
        String str = null;
        if (isBlank(tfName)) {
            return str;
        }
        char[] chars = tfName.toCharArray();
        // Starting at index 1 leaves a leading capital alone until the final lowercase step. Each
        // capital found is replaced everywhere with '_' plus its lowercase form, so "fooBar"
        // becomes "foo_bar".
        for (int i = 1; i < chars.length; i++) {
            char c = chars[i];
            if (c >= 65 && c <= 90) {
                tfName = tfName.replaceAll("" + c, "_" + ("" + c).toLowerCase());
            }
        }
        // Lowercasing the first char turns "FooBar" into "foo_bar" rather than "_foo_bar".
        return tfName.substring(0, 1).toLowerCase() + tfName.substring(1);
    }
    /**
     * 字符相互转化
     * foo_bar-->fooBar
     * @Discription 字符相互转化
     * @param xylName 需要转化的字符
     * @return null为空
     */
    public static String xylName2tfName(String xylName) {
        String str = null;
        if (isBlank(xylName)) {
            return str;
        }
        char[] chars = xylName.toCharArray();
        for (int i = 1; i < chars.length - 1; i++) {
            // Char 95 is '_'. Every "_x" pair is replaced by the uppercase letter, and the final
            // replaceAll strips any underscores still left, so "foo_bar" becomes "fooBar".
            if (chars[i] == 95) {
                xylName = xylName.replaceAll("_" + chars[i + 1], ("" + chars[i + 1]).toUpperCase());
            }
        }
        return xylName.replaceAll("_", "");
    }
    /**
     * ulr解码
     * @Discription ulr解码
     * @param str utf-8的str
     * @return 解码之后的字符串
     */
    public static String urlDecodeUTF8(String str) {
        try {
            // If the charset is rejected, the input comes back undecoded. A malformed escape still
            // throws IllegalArgumentException.
            str = URLDecoder.decode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return str;
    }

    /**
     * 字符串转成对象
     * @Discription 字符串转成对象
     * @param str  对象内容
     * @param clz 对象类型
     * @return object
     */
    public static Object stringToObj(String str, Class<?> clz) {
        Object o = str;
        if (Integer.class.equals(clz)) {
            o = Integer.valueOf(str);
        } else if (String.class.equals(clz)) {
            // 保持原字符串
        } else if (Long.class.equals(clz)) {
            o = Long.valueOf(str);
        } else {
            // Any type other than Integer, String or Long gives null. Number parsing errors
            // propagate to the caller.
            str = null;
            o = null;
        }
        return o;
    }
    /**
     * 字符串数组转成List<Long>
     * @Discription  字符串数组转成List<Long>
     * @param strs 字符串数组
     * @return List<Long>
     */
    public static List<Long> stringArrToList(String[] strs) {
        List<Long> result = null;
        if (strs == null) {
            return result;
        }
        result = new ArrayList<Long>();
        for (String each : strs) {
            // A null element or a non-numeric string throws, and no partial list is returned.
            result.add(Long.parseLong(each));
        }
        return result;
    }
    /**
     * List<Long>转成逗号分隔的字符串
     * @Discription  List<Long>转成逗号分隔的字符串
     * @param list List<Long>
     * @return 逗号分隔的字符串
     */
    public static String listToString(List<Long> list) {
        String result = null;
        if (list == null) {
            return result;
        }
        StringBuilder buf = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Long each = list.get(i);
            buf.append(each);
            if (i != size - 1) {
                buf.append(",");
            }
        }
        return buf.toString();
    }
    /**
     * List<Integer> --> Integer[]
     * @Discription  List<Integer> --> Integer[]
     * @param list  List<Integer>
     * @return Integer[]
     */
    public static Integer[] listToIntegerArr(List<Integer> list) {

        Integer[] integers = null;

        if (list == null) {
            return integers;
        }

        int size = list.size();
        // A sized array lets toArray fill it directly, without allocating another.
        integers = list.toArray(new Integer[size]);

        return integers;
    }
    /**
     * char[] --> list
     * @param cs  char[]
     * @return list
     */
    public static List<Integer> charToList(char[] cs) {
        List<Integer> result = null;
        if (cs == null) {
            return result;
        }
        result = new ArrayList<Integer>();
        for (char c : cs) {
            // Each char is stored as its UTF-16 code unit value, so 'A' is stored as 65.
            result.add((int) c);
        }
        return result;
    }
    /**
     * list-String   拼接 String
     * @Discription  list-String   拼接 String
     * @param longs  List<Long>
     * @param connChar 拼接字符
     * @return String
     */
    public static String listToString(List longs, String connChar) {
        String result = null;
        if (longs == null || longs.size() == 0) {
            return result;
        }
        // The empty string concatenation turns the first element into text; a null element becomes
        // "null". Null or empty lists give null, not "".
        result = longs.get(0) + "";
        for (int i = 1; i < longs.size(); i++) {
            result += (connChar+ longs.get(i));
        }
        return result;
    }
    /**
     * list-String   拼接 String
     * @Discription  list-String   拼接 String
     * @param list  List
     * @param connChar 拼接字符
     * @param convert 取值转换
     * @return String
     */
    public static String listToString(List list, String connChar, IListToStringGetVal convert) {
        String result = null;
        if(list == null || list.size() == 0 || convert == null){
            return result;
        }

        // The convert callback decides the text for each element; a null convert also returns
        // null.
        result = convert.getVal(list.get(0))+"";
        for(int i=1;i<list.size();i++){
            result += (connChar + convert.getVal(list.get(i)));
        }

        return result;
    }

    /**
     * List<Long> 转换成  [A,B,C] 输出
     * @Discription List<Long> 转换成  [A,B,C] 输出
     * @param list
     * @return 拼装之后的字符串, list为null时返回null
     */
    public static String listToAnswerString(List<Long> list) {

        if (list != null) {
            StringBuilder buf = new StringBuilder();
            buf.append("[");
            int base = 65;
            for (int i = 0; i < list.size(); i++) {
                Long each = list.get(i);
                // Each value is shifted onto an uppercase letter, so 0 gives 'A' and 2 gives 'C';
                // for example [0,1,2] becomes "[A,B,C]".
                buf.append((char) (each + base));
                // The break after the last element keeps a trailing comma out of the output.
                if (i == list.size() - 1) {
                    break;
                }
                buf.append(",");
            }
            buf.append("]");
            return buf.toString();
        }
        return null;
    }
    /**
     * String 转成 List<Long>
     * @Discription String 转成 List<Long>
     * @param strs
     * @param split 分隔号
     * @return List<Long>
     */
    public static List<Long> stringToList(String strs, String split) {
        // 拆分成对的字符串
        List<Long> list = null;
        if (isBlank(strs)||isBlank(split)) {
            return list;
        }
        // The separator is used as a regular expression. Any part that is not a number throws
        // NumberFormatException out of this method.
        String[] args = strs.split(split);
        list = new ArrayList<Long>();
        if (args != null && args.length > 0) {
            for (String arg : args) {
                list.add(Long.valueOf(arg));
            }
        }
        return list;
    }


    /**
     * String 转成 List<String>
     * @Discription String 转成 List<String>
     * @param strs
     * @param split 分隔号
     * @return List<String>
     */
    public static List<String> stringToListStr(String strs, String split) {
        // 拆分成对的字符串
        List<String> list = null;
        if (isBlank(strs)||isBlank(split)) {
            return list;
        }
        // The separator is a regular expression. Because of how split works, trailing empty parts
        // are dropped, so "a,b,," gives [a, b].
        String[] args = strs.split(split);
        list = new ArrayList<String>();
        if (args != null && args.length > 0) {
            for (String arg : args) {
                list.add(arg);
            }
        }
        return list;
    }

    /**
     * String 首字母大写
     * @Discription String 首字母大写
     * @param str
     * @return 参数
     */
    public static String firstCharUp(String str){
        // Blank input, including null, is returned as given.
        if(!isBlank(str)){
            str =str.substring(0, 1).toUpperCase() + str.substring(1);

        }
        return str;
    }


    /**
     * String 首字母小写
     * @Discription String 首字母小写
     * @param str
     * @return 参数
     */
    public static String firstCharLower(String str){
        if(!isBlank(str)){
            str = str.substring(0, 1).toLowerCase() + str.substring(1);
        }
        return str;
    }
    /**
     * 数字转成指定进制的n位字符串(不足左补0)
     * @Discription 数字转成指定进制的n位字符串
     * @param val  需要转化=值
     * @param hex 进制数
     * @param len 位数
     * @return hexStr
     */
    public static String generateNumStr(Number val, Integer hex, Integer len) throws Exception {
        String hexOctString = BinHexOctUtils.hexOctString(val, hex);
        // The digit string must fit in len, or an exception is thrown. Padding then takes the
        // rightmost len chars: with digits "1F" and len 4 this gives "0000" + "1F", cut to "001F".
        if (isEmpty(hexOctString) || len < hexOctString.length()) {
            throw new Exception("len<val hexOctString");
        }
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < len; i++) {
            sb.append("0");
        }
        sb.append(hexOctString);
        String allStr = sb.toString();
        return allStr.substring(allStr.length() - len);
    }
    /**
     * 脱密
     * @Discription 脱密
     * @param phone  手机号
     * @return 手机号 前八位加***
     */
    public static String mockPhone(String phone) throws Exception {
        String result = phone;
        // Only an 11 char string starting with "1" is masked, keeping its first eight chars plus
        // "***". Any other input is returned as it was.
        if (isNotBlank(phone) &&  phone.length()==11&&phone.startsWith("1")) {
            result = phone.substring(0, 8) + "***";
        }
        return result;
    }

    public static Integer stringToInteger(Object obj){

        // The value's toString() must parse as a number, or NumberFormatException is thrown; only
        // null maps to null.
        return obj==null?null:Integer.valueOf(obj.toString());
    }

    public static Long stringToLong(Object obj){

        return obj==null?null:Long.valueOf(obj.toString());
    }

    public static Integer stringToInteger(Object obj,int defaultVal){

        // Only null takes the default. Unparseable text still throws.
        return obj==null?defaultVal:Integer.valueOf(obj.toString());
    }

    public static Long stringToLong(Object obj,long defaultVal){

        return obj==null?defaultVal:Long.valueOf(obj.toString());
    }

    /**
     * 判断字符不同编码是否是特殊编码
     * @Discription 判断字符不同编码是否是特殊编码(一般是针对emoji)
     * @param bytesArr  字符(最大是4)
     * @return 是否特殊编码
     */
    public static boolean judgeIfSpecial(byte[] bytesArr) {

        boolean flag = false;

        // Only two or four byte inputs are examined; any other length is reported as not special.
        if (bytesArr.length != 2 && bytesArr.length != 4) {
            return flag;
        }

        // The two bytes that are tested are the last two of the input. With the "unicode" charset
        // a single char comes out as four bytes, a byte order mark followed by the char's high and
        // low bytes, so the mark is skipped.
        byte[] bytes = new byte[2];

        if (bytesArr.length == 4) {
            bytes[0] = bytesArr[2];
            bytes[1] = bytesArr[3];
        } else {
            bytes[0] = bytesArr[0];
            bytes[1] = bytesArr[1];
        }

        // The outer test admits only the five lead bytes the switch handles, so the default branch
        // is never reached; each lead byte pairs with its own inclusive range for the second byte.
        if (bytes[0] == -32 || bytes[0] == -31 || bytes[0] == -30 || bytes[0] == -28 || bytes[0] == -27) {
            switch (bytes[0]) {
                case -32:
                    if (bytes[1] >= 1 && bytes[1] <= 90) {
                        flag = true;
                    }
                    break;
                case -31:
                    if (bytes[1] >= 1 && bytes[1] <= 90) {
                        flag = true;
                    }
                    break;
                case -30:
                    if (bytes[1] >= 1 && bytes[1] <= 83) {
                        flag = true;
                    }
                    break;
                case -28:
                    if (bytes[1] >= 1 && bytes[1] <= 76) {
                        flag = true;
                    }
                    break;
                case -27:
                    if (bytes[1] >= 1 && bytes[1] <= 55) {
                        flag = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return flag;
    }

    /**
     * 过滤emoji
     * @Discription 过滤emoji
     * @param name 过滤emoji
     * @return 过滤emoji后的字符串
     */
    public static String  filterEmoji(String name) {

        String realname = name;
        try {
            char[] myBuffer = name.toCharArray();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < name.length(); i++) {
                Character.UnicodeBlock ub = Character.UnicodeBlock.of(myBuffer[i]);
                if (ub == Character.UnicodeBlock.BASIC_LATIN) {
                    sb.append(myBuffer[i]);
                } else if (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                    sb.append(myBuffer[i]);
                } else if (!judgeIfSpecial(String.valueOf(myBuffer[i]).getBytes("unicode"))) {
                    sb.append(myBuffer[i]);
                }
            }
            realname = sb.toString();
        } catch (Exception ex) {
            System.out.println(ex);
        }
        return realname;
    }
    /**
    * 取指定长度
    * @Discription 取指定长度
    * @param str 需要取的str
    * @param count 需要取的长度
    * @return str
    */
    public static String indexSubstring(String str,int count){

        // Blank text or a count below 1 gives null. Strings no longer than count are returned
        // whole.
        if(isBlank(str)||count<1){
            str =null;
        } else if(str.length() >count) {
            str =str.substring(0, count);
        }
        return str;
    }
}
