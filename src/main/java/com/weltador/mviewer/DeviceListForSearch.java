package com.weltador.mviewer;

// The DVR list of the search side: a tapped DVR opens CalendarForSearch.
public class DeviceListForSearch extends DeviceList {

	@Override
	protected Class<?> getTargetClass() {
		return CalendarForSearch.class;
	}
}
