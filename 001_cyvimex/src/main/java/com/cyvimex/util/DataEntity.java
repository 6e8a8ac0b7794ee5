package com.cyvimex.util;

public abstract class DataEntity implements Identifiable
{
    /**
     * Defaults to zero until setId assigns a value.
     */
    private int id;

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public void setId(int ident)
    {
        this.id = ident;
    }

    /**
     * Returns a new blank entity whose update string is empty. The class
     * argument is not used to build it.
     */
    protected <T extends DataEntity> T create(Class<T> entity)
    {
        T rod = (T) new DataEntity() {
                    @Override
                    public String retrieveUpdateString()
                    {
                        return "";
                    }
                };

        return rod;
    }

    /**
     * Each subclass defines its update string; entities built by create return an empty one.
     */
    public abstract String retrieveUpdateString();
}
