/*
 * Holds one sender hash code, reachable both as a public field and through a getter.
 */
package org.brivirel.event;

public class FirstRenderActionEvent {
    public int senderHashCode;
    public FirstRenderActionEvent(int hashCode){
        this.senderHashCode = hashCode;
    }
    public int getSenderHashCode(){
        return senderHashCode;
    }
}
