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
     * Returns a new blank entity of the given class, built by its no-argument
     * constructor.
     */
    protected <T extends DataEntity> T create(Class<T> entity)
    {
        T rod;
        try
        {
            rod = entity.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException ex)
        {
            throw new IllegalArgumentException(ex);
        }

        return rod;
    }

    /**
     * Each subclass defines its update string.
     */
    public abstract String retrieveUpdateString();
}
