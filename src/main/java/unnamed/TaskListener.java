package unnamed;

/**
* Task完成的callback
* 
* 
*/
public interface TaskListener {
    /**
     * 当包含子Task，子task完成之后
     * 
     * @param task
     */
    void onChildFinished(Task task);

    /**
     * task最终完成调用
     */
    void onTaskFinished(Task task);

    /**
     * 取消完成
     */
    void onCancel();


}
