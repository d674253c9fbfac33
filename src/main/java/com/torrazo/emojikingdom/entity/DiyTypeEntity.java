package com.torrazo.emojikingdom.entity;

/**
 * A DIY template type from the server, with the flag of the type shown now.
 */
public class DiyTypeEntity {

    private String id;
    private String name;
    /**
     * 是否选中
     */
    private boolean choosed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoosed() {
        return choosed;
    }

    /**
     * BiaoqingdiActivity clears the old type's flag before setting the new one, so at most one is
     * true.
     */
    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
