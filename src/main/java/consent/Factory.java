package consent;

// 定义Factory接口，作为Provider的子接口
public interface Factory extends Provider { }
