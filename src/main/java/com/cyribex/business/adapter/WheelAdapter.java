package com.cyribex.business.adapter;

public interface WheelAdapter {
    /**
     * Gets items count
     * @return the count of wheel items 滚轮中项的数量
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * 通过索引下标获得滚轮中的项
     * @param index the item index 下标号
     * @return the wheel item text
     */
    public String getItem(int index);
    
    /**
     * Gets maximum item length. It is used to determine the wheel width.
     * If -1 is returned there will be used the default wheel width.
     * MaximumLength 获取最大项的长度。 它用来确定轮宽度。
     * 如果返回-1将有使用默认的车轮宽度。
     * @return the maximum item length or -1
     */
    public int getMaximumLength();
}
