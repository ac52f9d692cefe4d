/*
 * Mutable holder for one needcheck string, reachable as a public field and through its accessors.
 */
package com.torlato.health4doctor.base;

public class AddCheck {
    public String needcheck;
    
    public String getNeedcheck() {
        return needcheck;
    }

    public void setNeedcheck(String needcheck) {
        this.needcheck = needcheck;
    }
}
