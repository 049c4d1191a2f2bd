/*
 * A read-only endorsement entry of a name and a picture address, with no setters.
 */
package com.privavo.tsf.module.main.bean;

/**
 * 代言记录(managerUser/endorsedList.do)的一项。
 */
public class EndorsedBean {
    private String name;
    private String pic;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
