/*
 * Converts between paging tokens and "weight-page" codes. Each token ends in three hex digits that
 * encode an offset; every page spans 41 offsets, and the weight is derived from the token's last
 * character. buildCode reads a token into a code, and buildToken picks the first offset on the
 * code's page whose last digit has the wanted weight and prefixes the current time.
 */
package unnamed;

import com.blankj.utilcode.util.StringUtils;

public class PageTokenCodec {

    /**
     * @param tokenCode 形如“末位码-页码”的码，返回当前时间戳拼接上该页范围内末位权重吻合的十六进制偏移
     *                  如果出现了异常或没有吻合的偏移，则返回空串
     */
    public static String buildToken(String tokenCode) {
        String result = "";//异常或无匹配时返回空串
        try {
            String[] splitResults = tokenCode.split("-");
            // A missing "-" or non-numeric parts throw here and are caught, so the result is an
            // empty string.
            int lastCode = Integer.parseInt(splitResults[0]);//末位码
            int page = Integer.parseInt(splitResults[1]);//页码数
            // For example, page 2 covers offsets 41 to 81.
            int firstOffset = (page - 1) * 41;
            int lastOffset = firstOffset + 41 - 1;
            for (int offset = firstOffset; offset <= lastOffset; offset++) {
                // Zero-padded to three hex digits so that pageNumber can read the offset from the
                // token's last three characters.
                String offsetString = String.format("%03x", offset);
                char lastHex = offsetString.charAt(offsetString.length() - 1);
                // For "3-2", offset 41 is "029", whose '9' has weight 2, and offset 42 is "02a",
                // whose 'a' has weight 3; the result is the current milliseconds followed by
                // "02a".
                if (charWeight(lastHex) == lastCode) {
                    return System.currentTimeMillis() + offsetString;
                }//对比十六进制偏移最低位的权重是否跟想要的lastCode吻合
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * @param pageToken 输入一个分页token,返回“末位码-页码”形式的码
     *                  token为空时末位码为777，页码为1
     */
    public static String buildCode(String pageToken) {
        // An empty token gives "777-1"; since weights range from 1 to 8, buildToken finds no match
        // for it and returns an empty string.
        return lastCharWeight(pageToken) + "-" + pageNumber(pageToken);
    }

    public static int lastCharWeight(String pageToken) {
        // Null or blank tokens get the sentinel 777.
        if (!StringUtils.isSpace(pageToken) && pageToken.length() >= 1) {
            return charWeight(pageToken.charAt(pageToken.length() - 1));
        } else {
            return 777;
        }
    }

    public static int charWeight(char c) {
        //字母按十六进制数值换算，结果落在1~8之间
        int value = (int) c;
        // Only lowercase letters are remapped; digits keep their character code. For example, '0'
        // (48) gives 1 and 'a' (10) gives 3.
        if (value >= 'a') {
            value = value - 'a' + 10;
        }
        int result = 1;
        try {
            result = 1 + value % 8;
        } catch (Exception e) {
        }
        return result;
    }

    public static int pageNumber(String pageToken) {
        try {
            if (!StringUtils.isSpace(pageToken) && pageToken.length() >= 3) {
                char high = pageToken.charAt(pageToken.length() - 3);
                char middle = pageToken.charAt(pageToken.length() - 2);
                char low = pageToken.charAt(pageToken.length() - 1);
                // Rebuilds the offset and divides by 41. For example, "02a" gives 2*16 + 10 = 42,
                // and 42 / 41 + 1 = 2.
                return (hexDigitValue(high) * 256 + hexDigitValue(middle) * 16 + hexDigitValue(low)) / 41 + 1;
            } else {
                return 1;
            }
        } catch (Exception e) {
            return 1;
        }
    }

    public static int hexDigitValue(char c) {
        int result = (int) c;
        // Maps 'a' onward to 10 and up. For digits, the modulo below turns codes 48 to 57 into 0
        // to 9.
        if (result >= 97) {
            result = result - 97 + 10;//a-z
        }
        try {
            result = result % 16;
        } catch (Exception e) {
        }
        return result;
    }

}
