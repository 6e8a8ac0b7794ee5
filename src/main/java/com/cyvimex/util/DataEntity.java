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
    protected <T extends DataEntity> T create(Class<T> entityClass)
    {
        T instance;
        try
        {
            instance = entityClass.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException ex)
        {
            throw new IllegalArgumentException(ex);
        }

        return instance;
    }

    /**
     * Each subclass defines its update string.
     */
    public abstract String retrieveUpdateString();
}
