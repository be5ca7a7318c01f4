/*
 * Gson fills the private fields from the server's JSON by reflection, since there are no setters;
 * obj stays null when the answer lacks it.
 */
package pictrue.music.editing.entity;

/**
 * @description: The policy server's answer: {"code":200,"msg":"ok","obj":{"pageUrl":"..."}}.
 */
public class PolicyInfoModel {
    private int code;
    private Obj obj;

    public int getCode() {
        return code;
    }

    public Obj getObj() {
        return obj;
    }

    public static class Obj {
        private String pageUrl;

        public String getPageUrl() {
            return pageUrl;
        }
    }
}
