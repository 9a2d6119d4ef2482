package cn.obvolor.jmeetingsdk;

//守护service的生命周期
enum AliveServiceStatus {

	//守护service初始化
	INIT,
	
	//守护service结束
	DESTROY
}
