package net.ixleria.vclass.activity;

/**
 * 帮助界面
 * */
public class HelpActivity extends BaseActivity{
}
